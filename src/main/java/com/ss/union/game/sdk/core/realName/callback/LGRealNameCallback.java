package com.ss.union.game.sdk.core.realName.callback;

/**
 * 实名认证结果回调
 */
public interface LGRealNameCallback {
    /**
     * 实名认证成功
     *
     * @param isServer 结果是否来自服务端
     * @param isAdult  是否成年
     */
    void onSuccess(boolean isServer, boolean isAdult);

    /**
     * 实名认证失败
     *
     * @param code 错误码，-1004 为用户取消
     * @param msg  错误信息
     */
    void onFail(int code, String msg);
}
