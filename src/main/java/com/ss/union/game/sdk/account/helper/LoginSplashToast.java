/*
 * Shows a welcome banner for three seconds, drawn as a window added straight to the activity's
 * WindowManager. The constructor does all the work: it inflates and fills the view, builds the
 * window parameters, adds the window and posts a delayed dismiss message. That message comes back
 * to this same object through its Handler.Callback. A failure during setup or removal is logged,
 * and the view and window references are cleared.
 */
package com.ss.union.game.sdk.account.helper;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own Handler.Callback. The pending message keeps the instance reachable even though
 * show discards the reference.
 */
public class LoginSplashToast implements Handler.Callback {

    private static final int MSG_DISMISS = 1;

    /**
     * Built with the no-Looper Handler constructor, so it binds to the calling thread's Looper.
     * The show method must therefore run on a thread that has one, usually the main thread.
     */
    private Handler handler;

    private WindowManager windowManager;

    private View toastView;

    private WindowManager.LayoutParams layoutParams;

    private LoginSplashToast(Activity activity) {
        try {
            PageStater.V1.onEvent("show_login_tips", "welcome_tips");
            windowManager = activity.getWindowManager();
            LayoutInflater inflater = LayoutInflater.from(activity);
            toastView = inflater.inflate(ResourceUtils.getLayoutIdByName("lg_splash_toast"), null);
            LinearLayout toastLayout = toastView.findViewById(ResourceUtils.getIdByName("lg_ll_toast"));

            GifImageView gifView = toastView.findViewById(ResourceUtils.getIdByName("gif_view"));
            ImageView imageView = toastView.findViewById(ResourceUtils.getIdByName("common_logo"));
            TextView welcome = toastView.findViewById(ResourceUtils.getIdByName("welcome_slogan"));
            // The app-config check picks between an animated GIF logo and a static image, each
            // with its own slogan. Only one of the two views is left visible.
            if (ConfigManager.AppConfig.appIsOhayooProduct()) {
                gifView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                gifView.setImageDrawable(new GifDrawable(activity.getResources(), ResourceUtils.getDrawableIdByName("lg_splash_logo")));
                welcome.setText("欢迎来到Ohayoo");
            } else {
                gifView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                welcome.setText("欢迎进入游戏世界");
            }

            // Fixes the banner body at 294 x 48 dp, converted to pixels for the current density.
            toastLayout.setLayoutParams(new RelativeLayout.LayoutParams(UIUtils.dip2Px(294), UIUtils.dip2Px(48)));

            // The window parameters have to exist before addView uses them on the next lines.
            setupLayoutParams(activity);
            handler = new Handler(this);
            windowManager.addView(toastView, layoutParams);
            // Dismisses after 3000 ms, with the message handled in handleMessage.
            handler.sendEmptyMessageDelayed(MSG_DISMISS, 3000);
        } catch (Exception e) {
            LogUtils.log("fun_account 帐号", "splash occur problem--" + Log.getStackTraceString(e));
            clearReferences();
        }
    }

    public static void show(Activity activity) {
        new LoginSplashToast(activity);
    }

    private void setupLayoutParams(Activity activity) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = ResourceUtils.getStyleIdByName("LGSplashToast_Animation");
        // Because the window is not touchable and not focusable, touches and key input still reach
        // the activity underneath. The screen also stays on while the banner shows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With TOP gravity, this offset places the banner 48 dp below the top edge, centred
        // horizontally.
        layoutParams.y = UIUtils.dip2Px(48);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_DISMISS) {
            try {
                // Guards against references that clearReferences has already nulled, so a repeated
                // or late dismiss only logs.
                if (windowManager == null || toastView == null) {
                    LogUtils.log("fun_account 帐号", "mWdm is null or mToastView is null");
                    return true;
                }
                // Removes the view synchronously rather than waiting for the next layout pass.
                windowManager.removeViewImmediate(toastView);
                clearReferences();
            } catch (Exception e) {
                LogUtils.log("fun_account 帐号", "remove splash toast exception--" + Log.getStackTraceString(e));
                clearReferences();
            }
        }
        // Every message counts as handled, including ones other than MSG_DISMISS.
        return true;
    }

    private void clearReferences() {
        windowManager = null;
        toastView = null;
        layoutParams = null;
    }

}
