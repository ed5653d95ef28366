/*
 * Base for dialogs whose subclasses supply a layout name and a set of hooks; this class styles the
 * window, inflates the layout and runs the setup steps in a fixed order. onCreateDialog applies a
 * named theme, and onCreateView configures the window through initLayout, then inflates the layout
 * with several fallbacks. onActivityCreated runs initExtraData, then initView, initData,
 * initListener and loadData, or dismisses the dialog if initExtraData fails. A showing flag stops
 * a second show and is reset on dismissal, when registered dismiss listeners are notified in
 * order.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SafeLayoutInflater;
import com.ss.union.game.sdk.common.util.StatusBarUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set by show and cleared by dismissAllowingStateLoss and onDismiss. show does nothing while
     * it is true, so repeated show calls add the fragment once.
     */
    private boolean showing = false;
    protected View mRootView;
    protected List<OnDismissListener> onDismissListeners = new ArrayList<>();
    private Context context;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int style = ResourceUtils.getStyleIdByName("lg_style_dialog_theme");
        // A 0 id is taken as no such style, and the default dialog theme is kept.
        if (style != 0) {
            setStyle(STYLE_NORMAL, style);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window setup runs here, before any content is attached, because Window.requestFeature is
        // only accepted before content is set. Any failure is swallowed so inflation still
        // proceeds.
        try {
            initLayout();
        } catch (Throwable t) {
        }
        int layoutId = ResourceUtils.getLayoutIdByName(getLayoutName());
        // When the id is 0 and GlobalApplicationUtils has no context yet, a context is sought from
        // getContext (API 23 and up), the activity, the container and the dialog, in that order.
        // It is used to initialise GlobalApplicationUtils, and then the lookup is retried.
        if (layoutId == 0) {
            Context context = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context = getContext();
            }
            if (context == null) {
                context = getActivity();
            }
            if (context == null && container != null) {
                context = container.getContext();
            }
            if (context == null && getDialog() != null) {
                context = getDialog().getContext();
            }
            if (context != null && GlobalApplicationUtils.getContext() == null) {
                GlobalApplicationUtils.init(context.getApplicationContext());
                layoutId = ResourceUtils.getLayoutIdByName(getLayoutName());
            }
            // If the layout still cannot be resolved, an empty FrameLayout becomes the root; with
            // no context at all, mRootView stays null and null is returned.
            if (layoutId == 0) {
                if (context != null) {
                    this.mRootView = new FrameLayout(context);
                }
            } else {
                this.mRootView = SafeLayoutInflater.inflate(inflater, layoutId, container, false);
            }
        } else {
            this.mRootView = SafeLayoutInflater.inflate(inflater, layoutId, container, false);
        }
        if (this.mRootView != null) {
            this.context = this.mRootView.getContext();
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initExtraData acts as a gate: when it returns false, none of the later setup hooks run
        // and the dialog is dismissed at once.
        if (initExtraData()) {
            initView();
            initData();
            initListener();
            loadData();
        } else {
            dismiss();
        }
    }

    protected View findViewByName(String idName) {
        // The id is resolved by resource name at run time; before the root view exists, null is
        // returned.
        if (this.mRootView == null) {
            return null;
        }
        return this.mRootView.findViewById(ResourceUtils.getIdByName(idName));
    }

    /**
     * 初始化传入参数
     *
     * @return true 成功 false 失败
     */
    protected abstract boolean initExtraData();

    protected abstract String getLayoutName();

    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听器
     */
    protected abstract void initListener();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    @Override
    public void show(FragmentManager manager, String tag) {
        // Only a call made while not showing goes through. The flag is set before committing, so
        // re-entrant calls are ignored.
        if (!showing) {
            showing = true;
            showAllowingStateLoss(manager, tag);
        }
    }

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // DialogFragment.show normally sets these private fields itself. Setting mDismissed to
        // false and mShownByMe to true by reflection keeps that bookkeeping in step when
        // committing the transaction directly. If a field is absent, the error is only printed and
        // the fragment is still added.
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the add go through even after the host's state has been
        // saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Every dismiss is routed through the state-loss variant.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Exceptions from the framework dismissal are swallowed and showing is reset either way,
        // so a later show is allowed.
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable e) {
        }
        showing = false;
    }

    /**
     * dialog是否在显示
     */
    public boolean isShowing() {
        return showing;
    }

    public boolean isImmersive() {
        return true;
    }

    protected void initLayout() {
        // Called from onCreateView before inflation; it returns early when no dialog exists yet.
        // Each later step reads one overridable hook, so subclasses change the window by
        // overriding those hooks.
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (isImmersive()) {
                StatusBarUtils.openImmersion(BaseDialogFragment.this);
            }
            int softInputMode = softInputMode();
            if (softInputMode != -1) {
                window.setSoftInputMode(softInputMode);
                // With adjust-resize, the decor view's bottom padding is set to the system
                // window's bottom inset on every inset change, so content stays above the
                // keyboard. The listener is only registered from API 20.
                if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                    final View decorView = window.getDecorView();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                            @Override
                            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                                decorView.setPadding(decorView.getPaddingLeft(), decorView.getPaddingTop(), decorView.getPaddingRight(), insets.getSystemWindowInsetBottom());
                                return insets;
                            }
                        });
                    }
                }
            }
            window.setGravity(dialogGravity());
            // The enter animation is applied first. After the slide duration (the
            // lg_int_slide_anim_time integer, falling back to 400), the window animation is
            // swapped to the exit one, which is then used when the dialog closes.
            int enterAnimator = windowEnterAnimations();
            if (enterAnimator != 0) {
                window.setWindowAnimations(enterAnimator);
                final int exitAnimator = windowExitAnimations();
                if (exitAnimator != 0) {
                    MainThreadExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            window.setWindowAnimations(exitAnimator);
                        }
                    }, ResourceUtils.getInteger("lg_int_slide_anim_time", 400));
                }
            }
            if (window.getDecorView() != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
            // Back is consumed on both down and up but acts only on up. onBackPressed may claim
            // it; otherwise the dialog closes only if cancelable() is true. setCancelable(false)
            // below keeps the system from cancelling on its own.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (!onBackPressed()) {
                                if (cancelable()) {
                                    dismiss();
                                }
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(canCanceledOnTouchOutside());
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = dialogWidth();
            params.height = dialogHeight();
            // A transparent background forces a dim of 0. Otherwise getBackgroundDimAmount is
            // applied only when it lies within [0, 1], so the default of -1 keeps the theme's dim.
            if (isBackgroundTransparent()) {
                params.dimAmount = 0;
            } else {
                float dimAmount = getBackgroundDimAmount();
                if (dimAmount >= 0 && dimAmount <= 1) {
                    params.dimAmount = dimAmount;
                }
            }
            window.setAttributes(params);
        }
    }

    /**
     * 返回true表示已处理返回键，不再关闭弹窗
     */
    protected boolean onBackPressed() {
        return false;
    }

    protected boolean cancelable() {
        return false;
    }

    protected boolean canCanceledOnTouchOutside() {
        return false;
    }

    protected int dialogGravity() {
        return Gravity.CENTER;
    }

    protected int dialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int dialogHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int windowEnterAnimations() {
        return 0;
    }

    protected int windowExitAnimations() {
        return 0;
    }

    protected int softInputMode() {
        return -1;
    }

    protected boolean isBackgroundTransparent() {
        return false;
    }

    /**
     * 设置透明部分透明度
     *
     * @return [0, 1], -1 表示不进行设置
     */
    protected float getBackgroundDimAmount() {
        return -1;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
        // Listeners run in the order they were added. The list is never cleared, so a listener
        // added twice is called twice.
        if (!onDismissListeners.isEmpty()) {
            for (OnDismissListener listener : onDismissListeners) {
                listener.onDismiss(dialog);
            }
        }
    }

    /**
     * Returns this so that calls can be chained.
     */
    public BaseDialogFragment addOnDismissListener(OnDismissListener listener) {
        onDismissListeners.add(listener);
        return this;
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialogInterface);
    }
}
