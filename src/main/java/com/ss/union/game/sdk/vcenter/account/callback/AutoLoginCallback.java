package com.ss.union.game.sdk.vcenter.account.callback;

import com.ss.union.game.sdk.vcenter.IpcCallback;
import com.ss.union.game.sdk.vcenter.account.authorization.AuthorizationRequester;

/**
 * 登录授权的请求方，还处理游戏中心转回游戏的游客登录和继续自动登录，结果经 IpcCallback 回给游戏中心
 */
public abstract class AutoLoginCallback extends AuthorizationRequester {

    public abstract void handleGuestNormalLogin(IpcCallback callback);

    public abstract void handleContinueAutoLogin(IpcCallback callback);
}
