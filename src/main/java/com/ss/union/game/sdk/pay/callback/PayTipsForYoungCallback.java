package com.ss.union.game.sdk.pay.callback;

/**
 * 未成年支付限制提示关闭
 */
public interface PayTipsForYoungCallback {
    void onClose();
}
