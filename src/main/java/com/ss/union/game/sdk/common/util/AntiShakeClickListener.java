package com.ss.union.game.sdk.common.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防抖：间隔内的重复点击被丢弃
 */
public class AntiShakeClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;

    private final View.OnClickListener listener;
    private long lastClickTime;

    public AntiShakeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return;
        }
        lastClickTime = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
