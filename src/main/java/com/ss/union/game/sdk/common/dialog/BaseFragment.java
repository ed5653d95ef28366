/*
 * Base for pages hosted inside MainDialog. Each page inflates a named layout into its own
 * FrameLayout container, runs a fixed setup sequence, optionally binds a presenter, and navigates
 * by asking the MainDialog it was given. Setup happens in init: initArgument, presenter attach,
 * initView, initData, initListener, then loadData. init is called directly from onActivityCreated
 * or, with lazy loading, only once the page is both created and visible. Visibility changes from
 * setUserVisibleHint, onHiddenChanged and onResume reach onVisible, which refreshes the host
 * dialog's status bar. onDestroyView resets the lazy-load flags and detaches the presenter, so a
 * recreated view repeats setup.
 */
package com.ss.union.game.sdk.common.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.LoadingUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SafeLayoutInflater;
import com.ss.union.game.sdk.common.util.StatusBarUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.List;

public abstract class BaseFragment<C, P extends IPresenter> extends Fragment implements BaseView {
    protected boolean isPaused;//当前Fragment是否处于暂停状态
    protected boolean isVisible = false;//当前Fragment是否处于可见状态;
    //是否已执行懒加载
    protected boolean isLazyLoad = false;
    private boolean viewCreated = false;
    /**
     * Set in onAttach and returned by the getContext override, so it replaces the framework's own
     * context. Below API 23 the Activity overload supplies it, and onCreateView falls back to the
     * container's context if it is still null.
     */
    private Context context;
    protected ViewGroup containerView;
    /**
     * Set by the hosting MainDialog through setMainDialog. While it is null, navigation, replace,
     * back, close and status-bar updates do nothing, and getWindow returns null.
     */
    private MainDialog mainDialog;
    private C callback;
    protected P mPresenter;
    /**
     * Last orientation seen by onConfigurationChanged. -1 matches no Configuration orientation
     * value, so the first change always dispatches.
     */
    private int orientation = -1;
    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the Context overload also runs and records the context, so this overload
        // records it only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    protected void onAttachToContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getContext is the overridden accessor here, so the framework's context is not consulted;
        // the container's context is used only if onAttach left the field null.
        if (context == null) {
            context = container.getContext();
        }
        if (inflater == null) {
            if (getActivity() != null) {
                inflater = LayoutInflater.from(getActivity());
            } else if (getContext() != null) {
                inflater = LayoutInflater.from(getContext());
            } else if (GlobalApplicationUtils.getContext() != null) {
                inflater = LayoutInflater.from(GlobalApplicationUtils.getContext());
            }
        }
        // Every page gets a fresh MATCH_PARENT FrameLayout as its root. The inflated layout is
        // added as its child, and findViewById searches from it.
        containerView = new FrameLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(params);
        if (inflater != null) {
            int layoutId = ResourceUtils.getLayoutIdByName(getLayoutName());
            // A 0 id with no global context initialises GlobalApplicationUtils from this
            // fragment's application context, and the layout is looked up again.
            if (layoutId == 0 && GlobalApplicationUtils.getContext() == null) {
                GlobalApplicationUtils.init(getContext().getApplicationContext());
                layoutId = ResourceUtils.getLayoutIdByName(getLayoutName());
            }
            // The layout is inflated without a parent; if the inflater yields null, the container
            // is returned empty.
            View view = SafeLayoutInflater.inflate(inflater, layoutId, null, false);
            if (view != null) {
                containerView.addView(view);
            }
        } else {
            containerView.addView(super.onCreateView(inflater, container, savedInstanceState));
        }
        // viewCreated tells setUserVisibleHint and loadLazily that the view now exists.
        viewCreated = true;
        isPaused = false;
        return containerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With lazy loading, setup here runs only if the page is already marked visible; otherwise
        // it waits for setUserVisibleHint(true).
        if (isOpenLazyLoad()) {
            loadLazily();
        } else {
            init();
        }
    }

    /**
     * 初始化方法,有可能当前类延迟加载
     */
    protected void init() {
        // initArgument acts as the gate: false skips every later step, logs the class name and
        // pops this page via back().
        if (initArgument(getArguments())) {
            attachPresenter(initPresenter());
            initView();
            initData();
            initListener();
            loadData();
        } else {
            LogUtils.log(getClass().getSimpleName() + " show error ，parameter error");
            back();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isPaused = false;
        // onVisible is skipped while the page is detached or hidden; onHiddenChanged reports those
        // transitions instead.
        if (!isAdded() || isHidden()) {
            return;
        }
        onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //Fragment销毁，回复加载标志
        isLazyLoad = false;
        // With viewCreated cleared, later setUserVisibleHint calls only record visibility until a
        // new view is created. The next init reattaches a presenter.
        isVisible = false;
        viewCreated = false;
        detachPresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // A hint that arrives before the view exists only records isVisible, which loadLazily
        // checks later.
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser) {
            // loadLazily calls init only once per view, so repeated visible hints do not repeat
            // setup, while onVisible still runs every time.
            if (isOpenLazyLoad()) {
                loadLazily();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    /**
     * 查找View
     */
    protected <T extends View> T findViewById(int id) {
        // Returns null before onCreateView has built the container.
        if (containerView == null) {
            return null;
        }
        return containerView.findViewById(id);
    }

    protected <T extends View> T findViewById(String idName) {
        return findViewById(ResourceUtils.getIdByName(idName));
    }

    protected int layoutId(String layoutIdName) {
        return ResourceUtils.getLayoutIdByName(layoutIdName);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * 校验参数
     *
     * @param arguments Bundle extra
     * @return true - 校验成功
     */
    protected abstract boolean initArgument(Bundle arguments);

    /**
     * 获取当前页面布局资源名
     */
    protected abstract String getLayoutName();

    /**
     * 初始化View
     */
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

    /**
     * The default of null means no presenter: attachPresenter stores null and detachPresenter does
     * nothing.
     */
    protected P initPresenter() {
        return null;
    }

    protected void onVisible() {
        isVisible = true;
        updateStatusBar();
    }

    protected void onInvisible() {

    }

    protected boolean isOpenLazyLoad() {
        return false;
    }

    /*****************************加载******************************/

    private void loadLazily() {
        // All three conditions must hold. For example, a page created while hidden gets its init
        // from setUserVisibleHint(true) rather than from onActivityCreated.
        if (isVisible && viewCreated && !isLazyLoad) {
            isLazyLoad = true;
            init();
        }
    }

    public void setCallback(C callback) {
        this.callback = callback;
    }

    protected C getCallback() {
        return this.callback;
    }

    void setMainDialog(MainDialog dialog) {
        this.mainDialog = dialog;
    }

    public void navigation(BaseFragment fragment) {
        // The keyboard is hidden before every navigation so it does not stay up over the next
        // page. navigation passes this page as the origin, while replace passes null.
        if (mainDialog != null) {
            hideKeyboard();
            mainDialog.navigation(this, fragment);
        }
    }

    protected void replace(BaseFragment fragment) {
        if (mainDialog != null) {
            hideKeyboard();
            mainDialog.navigation(null, fragment);
        }
    }

    protected void back() {
        if (mainDialog != null) {
            hideKeyboard();
            mainDialog.back();
        }
    }

    public void close() {
        // Dismisses the whole hosting dialog, not only this page.
        if (mainDialog != null) {
            hideKeyboard();
            mainDialog.dismissAllowingStateLoss();
        }
    }

    protected Window getWindow() {
        if (mainDialog != null && mainDialog.getDialog() != null) {
            return mainDialog.getDialog().getWindow();
        }
        return null;
    }

    protected MainDialog getDialog() {
        return mainDialog;
    }

    protected boolean canShowBack() {
        // True only when the host dialog holds more than one fragment: two pages give true, one
        // gives false.
        if (mainDialog != null) {
            List<Fragment> fragments = mainDialog.findAllFragments();
            return fragments != null && fragments.size() > 1;
        }
        return false;
    }

    protected void hideKeyboard() {
        // Needs both the container and the context, and does nothing when no view in the container
        // has focus.
        if (containerView == null || context == null) {
            return;
        }
        View view = containerView.findFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void log(String message) {
        LogUtils.log(message);
    }

    private void showLoadingDialog() {
        // Backs the BaseView showLoading call. hideLoadingDialog drops the handle after dismissal,
        // so the next show creates a new dialog.
        loadingDialog = LoadingUtils.showDialog();
    }

    private void hideLoadingDialog() {
        LoadingUtils.dismissDialog(loadingDialog);
        loadingDialog = null;
    }

    protected boolean isLandscape() {
        return UIUtils.isHorizontalScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeated notifications with the same orientation are ignored. Only landscape and
        // portrait dispatch to a hook; any other value is just recorded.
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            screenChange2Landscape();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            screenChange2Portrait();
        }
    }

    /**
     * 切换到横屏
     */
    protected void screenChange2Landscape() {
    }

    /**
     * 切换到竖屏
     */
    protected void screenChange2Portrait() {
    }

    private void attachPresenter(P presenter) {
        this.mPresenter = presenter;
        if (this.mPresenter != null) {
            this.mPresenter.attach(this);
        }
    }

    private void detachPresenter() {
        if (this.mPresenter != null) {
            this.mPresenter.detach();
            this.mPresenter = null;
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void toast(String message) {
        ToastUtils.getInstance().toast(message);
    }

    protected boolean onBackPressed() {
        return false;
    }

    /*********************************状态栏管理*******************************/

    protected boolean isStatusBarDarkMode() {
        return true;
    }

    protected boolean isShowStatusBar() {
        return false;
    }

    protected String statusBarColor() {
        // Fully transparent by default, and only applied when isShowStatusBar returns true.
        return "#00000000";
    }

    private void updateStatusBar() {
        // Applies this page's status-bar hooks to the host dialog. It is called from onVisible, so
        // the page made visible last sets the bar; isStatusBarDarkMode is passed to
        // statusBarLightMode.
        if (getDialog() != null) {
            if (isShowStatusBar()) {
                StatusBarUtils.showStatusBar(getDialog());
                StatusBarUtils.changeStatusBarColor(getDialog(), statusBarColor());
                StatusBarUtils.statusBarLightMode(getDialog(), isStatusBarDarkMode());
            } else {
                StatusBarUtils.hideStatusBar(getDialog());
            }
        }
    }

    protected void fitStatusBar(View rootView) {
        // Adds the status bar height on top of the existing top padding, so calling it twice adds
        // the height twice.
        if (rootView != null) {
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(), rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Four named slide animators are replaced by translationX animations spanning the full
        // screen width, each with a duration of 400. For example, slide_in_right moves from the
        // screen width to 0. Any other id, or a failure while building, falls back to the
        // framework animator.
        try {
            Animator anim;
            if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_in_right")) {
                anim = ObjectAnimator.ofFloat(null, "translationX", UIUtils.getScreenWidth(), 0);
                anim.setDuration(400);
            } else if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_out_left")) {
                anim = ObjectAnimator.ofFloat(null, "translationX", 0, -UIUtils.getScreenWidth());
                anim.setDuration(400);
            } else if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_in_left")) {
                anim = ObjectAnimator.ofFloat(null, "translationX", -UIUtils.getScreenWidth(), 0);
                anim.setDuration(400);
            } else if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_out_right")) {
                anim = ObjectAnimator.ofFloat(null, "translationX", 0, UIUtils.getScreenWidth());
                anim.setDuration(400);
            } else {
                anim = super.onCreateAnimator(transit, enter, nextAnim);
            }
            return anim;
        } catch (Throwable ex) {

        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    protected View.OnClickListener antiShake(View.OnClickListener listener) {
        return new AntiShakeClickListener(listener);
    }
}
