package com.ss.union.game.sdk.pay.order;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.model.CreateOrderResult;
import com.ss.union.game.sdk.pay.remote.PayRemoteClient;
import com.ss.union.game.sdk.pay.remote.PayUrls;

import org.json.JSONObject;

/**
 * 创建订单
 */
public class OrderCreator {

    /**
     * 无账号支付创建订单
     */
    public static void create(String appId, String deviceId, String signedParams, CreateOrderCallback callback) {
        send(CoreNetClient.post(PayUrls.NO_ACCOUNT_CREATE_ORDER)
                .param("app_id", appId)
                .param("device_id", deviceId)
                .param("order_info", signedParams), callback);
    }

    public static void send(ACoreRequestPost request, final CreateOrderCallback callback) {
        request.api(new PayRemoteClient.PayNetCallback() {
            @Override
            protected void onResult(int code, String msg, JSONObject data) {
                if (code != 0) {
                    callback.onFailure(code, msg);
                    return;
                }
                CreateOrderResult result = new CreateOrderResult();
                result.orderId = data.optString("order_id");
                result.tradeNo = data.optString("trade_no");
                result.payUrl = data.optString("pay_url");
                result.payParams = data.optString("pay_params");
                callback.onSuccess(result);
            }
        });
    }
}
