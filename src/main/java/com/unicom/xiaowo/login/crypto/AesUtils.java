/*
 * AES helpers. randomKey makes a 16-character key. aesEncrypt runs AES/CBC/PKCS5Padding with a
 * zero IV and encodes the cipher bytes with the local Base64 routine. aesDecrypt runs the same
 * cipher the other way but takes its input as a hex string. Key bytes come from the default
 * charset and must number 16, 24 or 32.
 */
package com.unicom.xiaowo.login.crypto;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {
    private static final char[] BASE64_ALPHABET =
            ("ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
                    "abcdefghijklmnopqrstuvwxyz" +
                    "0123456789+/")
                    .toCharArray();

    /**
     * Sixteen zero bytes, the AES block size, equal to the IV aesEncrypt builds from getBlockSize,
     * so both directions use the same IV.
     */
    private static byte[] ZERO_IV = new byte[16];

    /**
     * Get a random key 128 bit for {@link #aesEncrypt(String, String)}
     */
    public static String randomKey() {
        String key = "";
        try {
            SecureRandom random = new SecureRandom();
            String uuid = new UUID(random.nextLong(), random.nextLong()).toString();

            if (!TextUtils.isEmpty(uuid)) {
                // A UUID string has 36 characters including four hyphens; removing them leaves 32
                // hex digits, cut to 16, which gives 16 ASCII bytes for an AES-128 key.
                key = uuid.replace("-", "");
                if (key.length() >= 16) {
                    key = key.substring(0, 16);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * AES encrypt string with base64 format
     *
     * @param message the string to encrypt
     * @param key     the encrypt key
     * @return the encoded cipher text, or null on failure
     */
    public static String aesEncrypt(String message, String key) {
        // A key whose byte length is not a valid AES size, such as 10 bytes, fails in cipher.init
        // and lands in the catch.
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            return base64Encode(cipher.doFinal(message.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Appends a space after every 15 encoded groups and writes no padding characters.
    private static String base64Encode(final byte[] in) {
        final StringBuffer out = new StringBuffer((in.length * 3) / 2);
        final int length = in.length - 3;
        int index = 0;
        loop:
        while (true) {
            int lineWidth = 0;
            while (index <= length) {
                int i = ((in[index] & 0xff) << 16) | ((in[index + 1] & 0xff) << 8) | (in[index + 2] & 0xff);
                out.append(BASE64_ALPHABET[(i >> 18) & 63]);
                out.append(BASE64_ALPHABET[(i >> 12) & 63]);
                out.append(BASE64_ALPHABET[(i >> 6) & 63]);
                out.append(BASE64_ALPHABET[i & 63]);
                index += 3;
                // lineWidth counts groups on the current line, and continue loop resets it to 0.
                // With exactly 45 input bytes the space follows the last group, so the output ends
                // with a space.
                if (lineWidth++ >= 14) {
                    out.append(" ");
                    continue loop;
                }
            }
            // Leftover bytes: two give three characters and one gives two. For example, 4 input
            // bytes give one full group of 4 characters plus 2, for 6 in all.
            if (index == (in.length + 0) - 2) {
                int i = ((in[index] & 0xff) << 16) | ((in[index + 1] & 0xff) << 8);
                out.append(BASE64_ALPHABET[(i >> 18) & 63]);
                out.append(BASE64_ALPHABET[(i >> 12) & 63]);
                out.append(BASE64_ALPHABET[(i >> 6) & 63]);
                out.append("");
            } else if (index == (in.length + 0) - 1) {
                int i = (in[index] & 0xff) << 16;
                out.append(BASE64_ALPHABET[(i >> 18) & 63]);
                out.append(BASE64_ALPHABET[(i >> 12) & 63]);
                out.append("");
            }
            return out.toString();
        }
    }

    /**
     * Reads two hex digits per byte, and an odd-length string ignores its last character. Values
     * above 0x7f are moved into the signed byte range; for example "ff" gives 255, then -1.
     */
    private static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        char[] array = hex.toCharArray();
        byte[] val = new byte[array.length / 2];
        for (int i = 0; i < val.length; i++) {
            int index = i * 2;
            int j = Character.digit(array[index], 16) << 4;
            j |= Character.digit(array[index + 1], 16);
            if (j > 0x7f) {
                j -= 256;
            }
            val[i] = (byte) j;
        }
        return val;
    }

    public static String aesDecrypt(String message, String key) {
        try {
            IvParameterSpec iv = new IvParameterSpec(ZERO_IV);
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // The plain bytes become text in the platform default charset. Any exception returns
            // null without being printed.
            return new String(cipher.doFinal(hexToBytes(message)));
        } catch (Exception ex) {
        }
        return null;
    }
}
