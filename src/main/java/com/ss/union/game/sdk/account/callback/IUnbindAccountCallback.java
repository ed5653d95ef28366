package com.ss.union.game.sdk.account.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;
import com.ss.union.game.sdk.core.base.account.model.User;

/**
 * 解绑抖音帐号回调
 */
public interface IUnbindAccountCallback extends IFailCallback {

    void onUnbindSuccess(User user);
}
