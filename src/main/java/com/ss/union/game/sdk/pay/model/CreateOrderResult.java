package com.ss.union.game.sdk.pay.model;

/**
 * 创建订单的结果
 */
public class CreateOrderResult {

    public String orderId;

    /**
     * 收银台地址
     */
    public String payUrl;

    public String payParams;

    public String tradeNo;
}
