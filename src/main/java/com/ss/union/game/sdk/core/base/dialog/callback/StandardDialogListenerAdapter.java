package com.ss.union.game.sdk.core.base.dialog.callback;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * 标准弹窗按钮回调，返回 true 表示已处理，返回 false 时弹窗自行关闭
 */
public class StandardDialogListenerAdapter {

    public boolean onEnhanceBtnClick(BaseFragment fragment) {
        return false;
    }

    public boolean onWeaknessBtnClick(BaseFragment fragment) {
        return false;
    }

    public boolean onCloseClick(BaseFragment fragment) {
        return false;
    }
}
