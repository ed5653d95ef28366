package com.ss.union.game.sdk.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * lg_app_id 的解密：Base64 解码后与密钥逐字节异或，得到 UTF-8 文本
 */
public class XORUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "lg_app_id".getBytes(UTF_8);

    public static String decrypt(String cipherText) {
        return new String(xor(Base64.decode(cipherText, Base64.NO_WRAP)), UTF_8);
    }

    private static byte[] xor(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return result;
    }
}
