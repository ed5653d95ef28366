package com.ss.union.game.sdk.pay.callback;

/**
 * 用户选择的支付方式
 */
public interface CheckoutPayModeCallBack {

    void onCheckoutGalaxyPayMode();

    void onCheckoutNativePayMode();
}
