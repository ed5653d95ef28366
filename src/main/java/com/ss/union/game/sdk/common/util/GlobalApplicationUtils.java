package com.ss.union.game.sdk.common.util;

import android.content.Context;

public class GlobalApplicationUtils {
    private static volatile Context sContext;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        sContext = appContext != null ? appContext : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
