package com.ss.union.game.sdk.vcenter.account.callback;

import com.ss.union.game.sdk.core.base.account.model.User;

/**
 * 游戏中心授权（登录/切换/绑定）的结果
 */
public interface AuthorizationCallback {

    void onSuccess(int mode, User user);

    void onFailure(int mode, int code, String message, String data);
}
