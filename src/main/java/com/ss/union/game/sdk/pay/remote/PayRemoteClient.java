package com.ss.union.game.sdk.pay.remote;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPayGalaxySupportCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.pay.order.OrderCreator;

import org.json.JSONObject;

/**
 * 支付服务端请求，回调均在主线程
 */
public class PayRemoteClient {

    public static void createOrder(String appId, String openId, String token, String did, String orderInfo, CreateOrderCallback callback) {
        OrderCreator.send(CoreNetClient.post(PayUrls.CREATE_ORDER)
                .param("app_id", appId)
                .param("open_id", openId)
                .param("login_token", token)
                .param("device_id", did)
                .param("order_info", orderInfo), callback);
    }

    public static void queryPaySupport(long price, final LGPaySupportCallback callback) {
        userRequest(PayUrls.PAY_SUPPORT)
                .param("total_amount", price)
                .api(new PayNetCallback() {
                    @Override
                    protected void onResult(int code, String msg, JSONObject data) {
                        callback.onResponse(code, msg);
                    }
                });
    }

    public static void queryGalaxyPaySupport(String productId, String subject, long totalPrice, final LGPayGalaxySupportCallback callback) {
        userRequest(PayUrls.GALAXY_PAY_SUPPORT)
                .param("product_id", productId)
                .param("subject", subject)
                .param("total_amount", totalPrice)
                .api(new PayNetCallback() {
                    @Override
                    protected void onResult(int code, String msg, JSONObject data) {
                        if (code == 0) {
                            callback.onSupport(data.optInt("money"), data.optInt("actual_amount"));
                        } else {
                            callback.onResponse(code, msg);
                        }
                    }
                });
    }

    public static void galaxyPay(String orderInfo, LGPayCallback callback) {
        userRequest(PayUrls.GALAXY_PAY)
                .param("order_info", orderInfo)
                .api(payResult(callback));
    }

    /**
     * 收银台关闭后查询订单的支付结果
     */
    public static void queryPayResult(String orderId, LGPayCallback callback) {
        CoreNetClient.post(PayUrls.PAY_RESULT)
                .param("app_id", AppIdManager.lgAppID())
                .param("order_id", orderId)
                .api(payResult(callback));
    }

    private static ACoreRequestPost userRequest(String url) {
        return CoreNetClient.post(url)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .param("device_id", AppLogManager.getInstance().getDid());
    }

    private static PayNetCallback payResult(final LGPayCallback callback) {
        return new PayNetCallback() {
            @Override
            protected void onResult(int code, String msg, JSONObject data) {
                callback.onPayResult(code, msg);
            }
        };
    }

    /**
     * 把服务端应答统一成 (code, msg, data)，code == 0 表示成功
     */
    public abstract static class PayNetCallback extends ICoreNetCallback<JSONObject, ACoreRequestPost> {

        @Override
        public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
            onResult(response.code(), response.message(), null);
        }

        @Override
        public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
            JSONObject json = response.data;
            if ("success".equals(json.optString("message"))) {
                JSONObject data = json.optJSONObject("data");
                onResult(0, "success", data == null ? new JSONObject() : data);
            } else {
                onResult(json.optInt("error_code", -1), json.optString("error_msg"), null);
            }
        }

        protected abstract void onResult(int code, String msg, JSONObject data);
    }
}
