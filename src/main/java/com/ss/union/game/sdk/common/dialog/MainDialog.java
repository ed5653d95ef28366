package com.ss.union.game.sdk.common.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.ss.union.game.sdk.common.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 承载 BaseFragment 页面栈的全屏弹窗，由 OperationBuilder 创建并显示
 */
public class MainDialog extends BaseDialogFragment {
    private BaseFragment rootFragment;
    private boolean cancelable;
    private boolean transparentBackground;
    private String enterAnimStyle;
    private String exitAnimStyle;

    void setOptions(BaseFragment rootFragment, boolean cancelable, boolean transparentBackground,
                    String enterAnimStyle, String exitAnimStyle) {
        this.rootFragment = rootFragment;
        this.cancelable = cancelable;
        this.transparentBackground = transparentBackground;
        this.enterAnimStyle = enterAnimStyle;
        this.exitAnimStyle = exitAnimStyle;
    }

    @Override
    protected boolean initExtraData() {
        return rootFragment != null;
    }

    @Override
    protected String getLayoutName() {
        return "lg_dialog_main";
    }

    @Override
    protected void initView() {
        navigation(null, rootFragment);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {
    }

    /**
     * @param from 当前页面，为 null 时清空页面栈并以 to 为根页面
     */
    void navigation(BaseFragment from, BaseFragment to) {
        if (to == null || !isAdded()) {
            return;
        }
        to.setMainDialog(this);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        int containerId = ResourceUtils.getIdByName("lg_main_dialog_container");
        String tag = to.getClass().getName();
        if (from == null) {
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            transaction.replace(containerId, to, tag);
        } else {
            transaction.setCustomAnimations(
                    ResourceUtils.getAnimatorIdByName("lg_animator_slide_in_right"),
                    ResourceUtils.getAnimatorIdByName("lg_animator_slide_out_left"),
                    ResourceUtils.getAnimatorIdByName("lg_animator_slide_in_left"),
                    ResourceUtils.getAnimatorIdByName("lg_animator_slide_out_right"));
            transaction.hide(from);
            transaction.add(containerId, to, tag);
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 返回上一页；根页面返回时关闭弹窗
     */
    void back() {
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            dismissAllowingStateLoss();
        }
    }

    List<Fragment> findAllFragments() {
        if (!isAdded()) {
            return new ArrayList<>();
        }
        return getChildFragmentManager().getFragments();
    }

    private BaseFragment topFragment() {
        List<Fragment> fragments = findAllFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof BaseFragment) {
                return (BaseFragment) fragments.get(i);
            }
        }
        return null;
    }

    @Override
    protected boolean onBackPressed() {
        BaseFragment top = topFragment();
        if (top == null) {
            return false;
        }
        if (top.onBackPressed()) {
            return true;
        }
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            top.back();
            return true;
        }
        return false;
    }

    @Override
    protected boolean cancelable() {
        return cancelable;
    }

    @Override
    protected boolean isBackgroundTransparent() {
        return transparentBackground;
    }

    @Override
    protected int windowEnterAnimations() {
        return ResourceUtils.getStyleIdByName(enterAnimStyle);
    }

    @Override
    protected int windowExitAnimations() {
        return ResourceUtils.getStyleIdByName(exitAnimStyle);
    }
}
