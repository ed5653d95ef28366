package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

public class LogUtils {
    public static final String COMMON_TAG = "V_GAME";

    // 游戏可用 lg_logger_prefix 换掉 tag 开头的 COMMON_TAG
    private static volatile String prefix = COMMON_TAG;

    public static void setPrefix(String tagPrefix) {
        prefix = tagPrefix;
    }

    private static String tag(String tag) {
        return tag != null && tag.startsWith(COMMON_TAG) ? prefix + tag.substring(COMMON_TAG.length()) : tag;
    }

    public static void log(String message) {
        log(COMMON_TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag(tag), String.valueOf(message));
    }

    public static void log(Throwable throwable, String message) {
        Log.e(tag(COMMON_TAG), String.valueOf(message), throwable);
    }

    public static void commonLog(String message) {
        Log.i(tag(COMMON_TAG), String.valueOf(message));
    }
}
