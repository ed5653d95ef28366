package com.ss.union.game.sdk.v.pay;

import com.ss.union.game.sdk.pay.NoAccountPayImpl;
import com.ss.union.game.sdk.pay.PayServiceImpl;
import com.ss.union.game.sdk.pay.callback.ILGPayService;
import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;

/**
 * 提供支付服务
 */
public class VGamePay {

    /**
     * 获取有账号支付服务(需要登录)
     */
    public static ILGPayService getPayService() {
        return PayServiceImpl.INSTANCE;
    }

    /**
     * 获取无账号支付服务
     */
    public static IPayNoAccountService getNoAccountPayService() {
        return NoAccountPayImpl.INSTANCE;
    }
}
