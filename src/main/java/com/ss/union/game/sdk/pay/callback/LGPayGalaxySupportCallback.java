package com.ss.union.game.sdk.pay.callback;

/**
 * 小鱼币支付能力查询结果
 */
public interface LGPayGalaxySupportCallback {

    /**
     * 不支持小鱼币支付
     */
    void onResponse(int errorCode, String msg);

    /**
     * @param money        小鱼币余额
     * @param actualAmount 本次需支付的小鱼币
     */
    void onSupport(int money, int actualAmount);
}
