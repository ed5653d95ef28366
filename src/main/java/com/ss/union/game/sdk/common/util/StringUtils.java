package com.ss.union.game.sdk.common.util;

/**
 * 字符长度：汉字等非 ASCII 字符算 2 个，其余算 1 个
 */
public class StringUtils {

    public static int getStrCharactersLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            length += charLength(str.charAt(i));
        }
        return length;
    }

    /**
     * @return 不超过 maxLimit 个字符长度的最长前缀的结束下标
     */
    public static int getIndexByMaxCharLimit(String str, int maxLimit) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            length += charLength(str.charAt(i));
            if (length > maxLimit) {
                return i;
            }
        }
        return str.length();
    }

    private static int charLength(char c) {
        return c > 0x7F ? 2 : 1;
    }
}
