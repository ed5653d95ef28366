package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.text.TextUtils;

public class AppUtils {

    public static boolean isInstalledApp(String packageName) {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Throwable e) {
            return false;
        }
    }
}
