package com.ss.union.game.sdk.account.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;

/**
 * 注销帐号回调
 */
public interface ICloseAccountCallback extends IFailCallback {

    void onSuccess(String message);
}
