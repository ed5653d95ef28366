package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

public class LogUtils {
    public static final String COMMON_TAG = "V_GAME";

    public static void log(String message) {
        log(COMMON_TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(Throwable throwable, String message) {
        Log.e(COMMON_TAG, String.valueOf(message), throwable);
    }

    public static void commonLog(String message) {
        Log.i(COMMON_TAG, String.valueOf(message));
    }
}
