package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static final String DEFAULT_NAME = "lg_sdk_sp";

    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    /**
     * context 未设置时返回 null
     */
    public static SPUtils getInstance(String name, int mode) {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return null;
        }
        return new SPUtils(context.getSharedPreferences(name, mode));
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
