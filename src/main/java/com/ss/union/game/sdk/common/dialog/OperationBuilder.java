package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * 在栈顶 Activity 上用 MainDialog 显示一个页面
 */
public class OperationBuilder {
    public enum Animation {
        NONE, BOTTOM, RIGHT
    }

    private final BaseFragment fragment;
    private Animation animation;
    private boolean cancelable;
    private boolean transparentBackground;

    public OperationBuilder(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public OperationBuilder animation(Animation animation) {
        this.animation = animation;
        return this;
    }

    public OperationBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public OperationBuilder transparentBackground() {
        this.transparentBackground = true;
        return this;
    }

    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (fragment == null || activity == null || activity.isFinishing()) {
            LogUtils.log("OperationBuilder show fail, fragment = " + fragment + ", top activity = " + activity);
            return;
        }
        String animStyle = "lg_style_window_anim_fade";
        if (animation == Animation.NONE) {
            animStyle = null;
        } else if (animation == Animation.BOTTOM) {
            animStyle = "lg_style_window_anim_bottom";
        } else if (animation == Animation.RIGHT) {
            animStyle = "lg_style_window_anim_right";
        }
        MainDialog dialog = new MainDialog();
        dialog.setOptions(fragment, cancelable, transparentBackground,
                animStyle == null ? null : animStyle + "_enter", animStyle == null ? null : animStyle + "_exit");
        dialog.show(activity.getFragmentManager(), "lg_main_dialog_" + fragment.getClass().getSimpleName());
    }
}
