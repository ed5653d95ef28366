package com.ss.union.game.sdk.pay.callback;

/**
 * 无账号支付
 */
public interface IPayNoAccountService {

    void tryPayNoAccount(String cpUserId, String orderNo, String subject, long totalAmount, String notifyUrl, String attach, String extraInfo, long timestamp, int payChannel, String orderRemark, LGPayCallback lgCallback);

    /**
     * @param orderInfoStr 游戏服务端签名后的订单信息(json)
     */
    void tryPayNoAccount(String orderInfoStr, LGPayCallback lgCallback);

    String generateSignNoAccount(String cpUserId, String orderNo, String subject, String totalAmount, String notifyUrl, String attach, String extraInfo, long timestamp, int payChannel, String orderRemark, String signType);
}
