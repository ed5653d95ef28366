package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * 按名字查找资源；context 未设置或资源不存在时返回 0 / 默认值，不抛异常
 */
public class ResourceUtils {

    public static int getIdByName(String name) {
        return getResIdByType("id", name);
    }

    public static int getLayoutIdByName(String name) {
        return getResIdByType("layout", name);
    }

    public static int getDrawableIdByName(String name) {
        return getResIdByType("drawable", name);
    }

    public static int getStringIdByName(String name) {
        return getResIdByType("string", name);
    }

    public static int getStyleIdByName(String name) {
        return getResIdByType("style", name);
    }

    public static int getAnimatorIdByName(String name) {
        return getResIdByType("animator", name);
    }

    public static int getDimenIdByName(String name) {
        return getResIdByType("dimen", name);
    }

    public static int getResIdByType(String type, String name) {
        return getResId(GlobalApplicationUtils.getContext(), type, name);
    }

    private static int getResId(Context context, String type, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        try {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Throwable e) {
            return 0;
        }
    }

    public static String getString(String name) {
        return getString(name, "");
    }

    public static String getString(String name, String defValue) {
        return getString(GlobalApplicationUtils.getContext(), name, defValue);
    }

    public static String getString(Context context, String name, String defValue) {
        int id = getResId(context, "string", name);
        if (id == 0) {
            return defValue;
        }
        try {
            return context.getResources().getString(id);
        } catch (Throwable e) {
            return defValue;
        }
    }

    public static boolean getBoolean(String name, boolean defValue) {
        Context context = GlobalApplicationUtils.getContext();
        int id = getResId(context, "bool", name);
        if (id == 0) {
            return defValue;
        }
        try {
            return context.getResources().getBoolean(id);
        } catch (Throwable e) {
            return defValue;
        }
    }

    public static int getInteger(String name, int defValue) {
        Context context = GlobalApplicationUtils.getContext();
        int id = getResId(context, "integer", name);
        if (id == 0) {
            return defValue;
        }
        try {
            return context.getResources().getInteger(id);
        } catch (Throwable e) {
            return defValue;
        }
    }

    public static Drawable getDrawable(String name) {
        Context context = GlobalApplicationUtils.getContext();
        int id = getResId(context, "drawable", name);
        if (id == 0) {
            return null;
        }
        try {
            return context.getDrawable(id);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * styleable 不是资源，只能从生成的 R 类中反射读取
     */
    public static int getStyleableInt(String type, String name) {
        Object value = getRField(type, name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static int[] getStyleableInts(String type, String name) {
        Object value = getRField(type, name);
        return value instanceof int[] ? (int[]) value : null;
    }

    private static Object getRField(String type, String name) {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$" + type);
            return clazz.getField(name).get(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
