package com.ss.union.game.sdk.common.util;

import android.content.Context;

public class DeviceUtils {

    public static String getAppPackageName() {
        Context context = GlobalApplicationUtils.getContext();
        return context != null ? context.getPackageName() : "";
    }

    public static int getVersionCode() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }
}
