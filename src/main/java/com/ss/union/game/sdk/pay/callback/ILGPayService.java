package com.ss.union.game.sdk.pay.callback;

/**
 * 有账号支付：登录用户的支付、支付能力查询、签名
 */
public interface ILGPayService {

    void tryPay(String cpOrderNum, String productTitle, long totalPrice, String callbackUrl, String extraData, String productId, long count, int subProductIdType, String subProductId, LGPayCallback callback);

    /**
     * @param orderInfo 游戏服务端签名后的订单信息(json)
     */
    void tryPay(String orderInfo, LGPayCallback callback);

    String generateSign(String cpUrl, String cpOrderNum, String productTitle, String totalPrice, String callbackUrl, String extraData, String productId, long count, int subProductIdType, String subProductId, String orderPayKey);

    void queryPaySupport(long price, LGPaySupportCallback callback);
}
