package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * V 包日志
 */
public class VLog {

    public static class Account {
        private static final String TAG = "V_GAME_ACCOUNT";

        public static void d(String msg) {
            LogUtils.log(TAG, msg);
        }
    }
}
