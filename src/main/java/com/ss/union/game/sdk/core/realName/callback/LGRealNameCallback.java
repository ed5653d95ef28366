package com.ss.union.game.sdk.core.realName.callback;

/**
 * 实名认证结果
 */
public interface LGRealNameCallback {

    void onSuccess(boolean isServer, boolean isAdult);

    void onFail(int code, String msg);
}
