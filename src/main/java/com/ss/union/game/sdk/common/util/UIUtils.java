package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class UIUtils {

    private static Resources resources() {
        Context context = GlobalApplicationUtils.getContext();
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static int dip2Px(float dp) {
        return (int) (dp * resources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    public static boolean isHorizontalScreen() {
        return resources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 扩大 view 的点击区域（四周各 dp）
     */
    public static void expandClickRegion(final View view, final int dp) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                int px = dip2Px(dp);
                rect.left -= px;
                rect.top -= px;
                rect.right += px;
                rect.bottom += px;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
