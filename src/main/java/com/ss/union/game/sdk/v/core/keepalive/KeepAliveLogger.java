package com.ss.union.game.sdk.v.core.keepalive;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class KeepAliveLogger {
    private static final String TAG = "V_GAME_KEEP_ALIVE";

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }
}
