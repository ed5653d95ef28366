package com.ss.union.game.sdk.common.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    private static Window window(DialogFragment fragment) {
        if (fragment == null) {
            return null;
        }
        Dialog dialog = fragment.getDialog();
        return dialog != null ? dialog.getWindow() : null;
    }

    /**
     * 内容延伸到状态栏下
     */
    public static void openImmersion(DialogFragment fragment) {
        Window window = window(fragment);
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void showStatusBar(DialogFragment fragment) {
        Window window = window(fragment);
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideStatusBar(DialogFragment fragment) {
        Window window = window(fragment);
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void changeStatusBarColor(DialogFragment fragment, String color) {
        Window window = window(fragment);
        if (window == null) {
            return;
        }
        try {
            window.setStatusBarColor(Color.parseColor(color));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @param dark true 状态栏图标为深色
     */
    public static void statusBarLightMode(DialogFragment fragment, boolean dark) {
        Window window = window(fragment);
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
