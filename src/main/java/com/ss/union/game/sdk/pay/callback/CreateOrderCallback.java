package com.ss.union.game.sdk.pay.callback;

import com.ss.union.game.sdk.pay.model.CreateOrderResult;

/**
 * 创建订单结果
 */
public interface CreateOrderCallback {

    void onFailure(int errorCode, String msg);

    void onSuccess(CreateOrderResult result);
}
