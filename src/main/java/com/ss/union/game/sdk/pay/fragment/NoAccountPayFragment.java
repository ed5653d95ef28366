package com.ss.union.game.sdk.pay.fragment;

import com.ss.union.game.sdk.pay.callback.LGPayCallback;

/**
 * 无账号支付的收银台
 */
public class NoAccountPayFragment extends PayFragment {

    public static void show(String tradeNo, String orderId, String payUrl, String cpUserId, LGPayCallback callback) {
        show(new NoAccountPayFragment(), payUrl, orderId, callback);
    }
}
