package com.ss.union.game.sdk.pay.report;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付埋点：有账号支付与无账号支付共用一个上报器
 */
public class PayReporter {

    public static final PayReporter statsReporter = new PayReporter();

    private static String appName = "";
    private static boolean isAccountPay;
    private static boolean isParamsApi;

    public static void setAppName(String name) {
        appName = name;
    }

    /**
     * 支付开始
     *
     * @param accountPay true 有账号支付，false 无账号支付
     * @param paramsApi  true 参数接口，false 订单 json 接口
     */
    public void reportPayStart(boolean accountPay, boolean paramsApi) {
        isAccountPay = accountPay;
        isParamsApi = paramsApi;
        event("pay_start", params());
    }

    public static void reportPayInfo(boolean accountPay, long price) {
        Map<String, String> params = params();
        params.put("amount", String.valueOf(price));
        event("pay_info", params);
    }

    /**
     * 开始校验参数
     */
    public static void reportPayFlowStart() {
        event("pay_check_params", params());
    }

    public static void reportPayError(int code) {
        Map<String, String> params = params();
        params.put("error_code", String.valueOf(code));
        event("pay_error", params);
    }

    public static void reportUnnamedTipsShow() {
        tipsShow("unnamed");
    }

    public static void reportYoungTipsShow() {
        tipsShow("young");
    }

    public static void reportOrderCreated(String orderId) {
        Map<String, String> params = params();
        params.put("order_id", orderId);
        event("pay_order_created", params);
    }

    public static void reportPayResult(boolean accountPay, long price, int code, String msg) {
        Map<String, String> params = params();
        params.put("amount", String.valueOf(price));
        params.put("result", code == 0 ? "success" : "fail");
        params.put("error_code", String.valueOf(code));
        params.put("error_msg", msg);
        event("pay_result", params);
    }

    private static void tipsShow(String tips) {
        Map<String, String> params = params();
        params.put("tips", tips);
        event("pay_tips_show", params);
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("app_name", appName);
        params.put("pay_type", isAccountPay ? "account" : "no_account");
        params.put("api_type", isParamsApi ? "params" : "json");
        return params;
    }

    private static void event(String event, Map<String, String> params) {
        PageStater.onEvent(event, params);
    }
}
