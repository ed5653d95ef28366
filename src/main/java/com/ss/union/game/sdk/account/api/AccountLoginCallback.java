package com.ss.union.game.sdk.account.api;

import com.ss.union.game.sdk.core.base.account.model.User;

/**
 * 一次登录请求的结果
 */
public interface AccountLoginCallback {

    void onSuccess(User user);

    void onFail(int code, String msg);
}
