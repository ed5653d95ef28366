package com.ss.union.game.sdk.common.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class SafeLayoutInflater {

    public static View inflate(LayoutInflater inflater, int layoutId, ViewGroup root, boolean attachToRoot) {
        if (inflater == null || layoutId == 0) {
            return null;
        }
        try {
            return inflater.inflate(layoutId, root, attachToRoot);
        } catch (Throwable e) {
            LogUtils.log(e, "inflate layout fail: " + layoutId);
            return null;
        }
    }
}
