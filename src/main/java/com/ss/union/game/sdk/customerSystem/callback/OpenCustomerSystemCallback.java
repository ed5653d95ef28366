package com.ss.union.game.sdk.customerSystem.callback;

/**
 * <p>
 *
 * 打开消息中心（内嵌）回调
 */
public interface OpenCustomerSystemCallback {
    /**
     * 用户未登录失败码
     */
    int CODE_NOT_LOGIN = 1;

    /**
     * 成功回调
     */
    void onSuc();

    /**
     * 失败回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onFail(int code, String message);
}
