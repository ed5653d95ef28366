package com.beltaren.buyout.chapterad;

import android.content.Context;

import com.beltaren.buyout.chapterad.callback.LogListener;

/**
 * 接入广告的游戏信息
 */
public class AdHostConfig {
    private final Context context;
    private final String packageName;
    private final long gameVersionCode;
    private final long sdkVersionCode;
    private final LogListener logListener;

    public AdHostConfig(Context context, String packageName, long gameVersionCode, long sdkVersionCode, LogListener logListener) {
        this.context = context;
        this.packageName = packageName;
        this.gameVersionCode = gameVersionCode;
        this.sdkVersionCode = sdkVersionCode;
        this.logListener = logListener;
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getGameVersionCode() {
        return gameVersionCode;
    }

    public long getSdkVersionCode() {
        return sdkVersionCode;
    }

    public void log(String log) {
        if (logListener != null) {
            logListener.onLog(log);
        }
    }
}
