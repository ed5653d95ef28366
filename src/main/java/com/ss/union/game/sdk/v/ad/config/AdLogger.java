/*
 * Sends every ad log line to LogUtils.log under the one fixed TAG.
 */
package com.ss.union.game.sdk.v.ad.config;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class AdLogger {
    public static final String TAG = "摸摸鱼广告";

    public static void log(String log) {
        LogUtils.log(TAG, log);
    }

}
