package com.ss.union.game.sdk.common.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMacMD5 {

    /**
     * @return 小写十六进制摘要
     */
    public static String hmacMD5(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key, "HmacMD5"));
        byte[] digest = mac.doFinal(data);
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
