package com.ss.union.game.sdk.pay.callback;

/**
 * 支付能力查询结果，errorCode == 0 表示可以支付
 */
public interface LGPaySupportCallback {
    void onResponse(int errorCode, String msg);
}
