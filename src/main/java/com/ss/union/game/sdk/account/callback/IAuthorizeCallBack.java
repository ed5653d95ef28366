package com.ss.union.game.sdk.account.callback;

/**
 * 一键登录取号结果
 */
public interface IAuthorizeCallBack {

    /**
     * @param phone   运营商给出的掩码手机号
     * @param netType 运营商：mobile、unicom、telecom
     */
    void onSuccess(String phone, String netType);

    void onFail(String code, String msg);

    void onTimeout();
}
