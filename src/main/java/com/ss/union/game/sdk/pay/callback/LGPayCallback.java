package com.ss.union.game.sdk.pay.callback;

/**
 * 支付结果，code == 0 表示支付成功
 */
public interface LGPayCallback {
    void onPayResult(int code, String msg);
}
