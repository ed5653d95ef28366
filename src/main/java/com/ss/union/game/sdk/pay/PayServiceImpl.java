/*
 * Runs the game's payment requests: checks the input, throttles repeated calls, and sends each
 * order either to a Galaxy coin checkout or to native order creation with a pay page. Both tryPay
 * overloads wrap the game's callback, run checkPayPreconditions, and pass a signed or raw order
 * string to startPayFlow. startPayFlow applies the one-second throttle and checkPayParams, then
 * routes to checkoutGalaxyPay or checkoutNativePay. An anti-addiction dialog can pause the native
 * path and later re-enter startPayFlow. The throttle timestamp lastPayTime is shared by both entry
 * points on the single INSTANCE; queryPaySupport is a separate check that only asks the remote
 * client.
 */
package com.ss.union.game.sdk.pay;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.pay.report.PayReporter;
import com.ss.union.game.sdk.pay.model.CreateOrderResult;
import com.ss.union.game.sdk.pay.remote.PayRemoteClient;
import com.ss.union.game.sdk.pay.sign.NoAccountSigner;
import com.ss.union.game.sdk.pay.callback.CheckoutPayModeCallBack;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.ILGPayService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPayGalaxySupportCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.pay.callback.PayTipsForUnnamedCallback;
import com.ss.union.game.sdk.pay.callback.PayTipsForYoungCallback;
import com.ss.union.game.sdk.pay.fragment.GalaxyPayFragment;
import com.ss.union.game.sdk.pay.fragment.PayFragment;
import com.ss.union.game.sdk.pay.fragment.PayTipsForUnnamedFragment;
import com.ss.union.game.sdk.pay.fragment.PayTipsForYoungFragment;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServiceImpl implements ILGPayService {
    /**
     * Minimum gap between two accepted pay flows, checked in isRequestTooFrequent and quoted in
     * the code 116 rejection message.
     */
    private static final int PAY_INTERVAL_MS = 1000; // 1000ms = 1s
    /**
     * Created eagerly when the class loads, so every caller shares one lastPayTime and one
     * throttle window.
     */
    public static final PayServiceImpl INSTANCE = new PayServiceImpl();

    /**
     * Epoch millis of the last pay flow that passed the throttle; starting at 0 makes the first
     * call pass, because the difference is the current time itself.
     */
    private long lastPayTime = 0;

    @Override
    public void tryPay(final String cpOrderNum, final String productTitle, final long totalPrice, final String callbackUrl, final String extraData, final String productId, final long count, final int subProductIdType, final String subProductId, final LGPayCallback callback) {
        LogUtils.commonLog("pay start 1");
        PayReporter.setAppName(ConfigManager.AppConfig.appName());
        // The second argument is true here and false in the order-info overload, so the two entry
        // points report differently.
        PayReporter.statsReporter.reportPayStart(true, true);
        PayReporter.reportPayInfo(true, totalPrice);
        // The start and amount are reported before this null check, so a null callback still
        // counts as a started payment, but nothing else runs.
        if (callback == null) {
            LogUtils.log("pay callback cannot be null");
            return;
        }
        // Every result below goes through this wrapper, which logs it, reports it with the amount,
        // and catches any Throwable thrown by the game's callback so the exception cannot escape
        // into the SDK's own flow.
        LGPayCallback payCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                LogUtils.log("pay result: code = " + code + " msg = " + msg);
                PayReporter.reportPayResult(true, totalPrice, code, msg);
                try {
                    callback.onPayResult(code, msg);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };

        // True means the flow must stop and the callback has already been given a code. Here any
        // stop is also reported as error 103, even when the callback got -204 or 101.
        if (checkPayPreconditions(cpOrderNum, productTitle, totalPrice, callbackUrl, ConfigManager.PayConfig.getPayKey(), true, payCallback)) {
            PayReporter.reportPayError(103);
            return;
        }

        // The amount is turned into a decimal string, and the final argument is an empty string,
        // not the pay key fetched above.
        String signData = NoAccountSigner.sign(
                LGAccountDataUtil.getCurrentUserOpenId(), cpOrderNum,
                productTitle, "" + totalPrice,
                callbackUrl, extraData, productId, count, subProductIdType, subProductId, ""
        );
        if (TextUtils.isEmpty(signData)) {
            payCallback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayReporter.reportPayError(103);
            return;
        }

        startPayFlow(signData, payCallback);
    }

    /**
     * Entry point taking a ready JSON order string. The fields checked are read from keys
     * order_no, subject, total_amount and notify_url, and the pay key is not required.
     */
    @Override
    public void tryPay(final String orderInfo, final LGPayCallback callback) {
        LogUtils.commonLog("pay start 2");
        PayReporter.setAppName(ConfigManager.AppConfig.appName());
        PayReporter.statsReporter.reportPayStart(true, false);
        if (callback == null) {
            LogUtils.log("pay callback cannot be null");
            return;
        }

        LGPayCallback payCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                LogUtils.log("pay result: code = " + code + " msg = " + msg);
                try {
                    // The amount is parsed again from orderInfo at result time, and a parse
                    // failure only skips the report, never the delivery to the game.
                    PayReporter.reportPayResult(true, new JSONObject(orderInfo).optLong("total_amount"), code, msg);
                } catch (Throwable ignored) {

                }

                try {
                    callback.onPayResult(code, msg);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };

        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            // optString and optLong return empty or 0 for missing keys, so a missing field is
            // rejected by the same empty or amount checks as an explicit empty one.
            if (checkPayPreconditions(jsonObject.optString("order_no"), jsonObject.optString("subject"), jsonObject.optLong("total_amount"), jsonObject.optString("notify_url"), null, false, payCallback)) {
                PayReporter.reportPayError(103);
                return;
            }

            PayReporter.reportPayInfo(true, jsonObject.optLong("total_amount"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        startPayFlow(orderInfo, payCallback);
    }


    /**
     * Returns total_amount from the JSON string, or 0 when the key is absent or the string cannot
     * be parsed.
     */
    private long parseTotalAmount(String orderInfo) {
        long totalAmount = 0L;
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            totalAmount = jsonObject.optLong("total_amount", 0L);
        } catch (Throwable ignored) {
        }
        return totalAmount;
    }

    /**
     * The timestamp is updated only when a call passes. For example, if a call at 5000 ms passes,
     * a call at 5600 ms is rejected (600 < 1000) without moving the window, and a call at 6000 ms
     * passes (1000 is not < 1000).
     */
    private boolean isRequestTooFrequent() {
        long diff = System.currentTimeMillis() - lastPayTime;
        if (diff < PAY_INTERVAL_MS) {
            return true;
        }
        lastPayTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Shared tail of both entry points, also re-entered after the unnamed-user dialog succeeds;
     * each entry runs the throttle, the parameter checks and the routing again.
     */
    private void startPayFlow(final String orderInfo, final LGPayCallback callback) {
        if (isRequestTooFrequent()) {
            callback.onPayResult(116, "两次请求间隔不能少于" + PAY_INTERVAL_MS + "ms");
            return;
        }

        // checkPayParams has already called the callback or found it null when it returns true, so
        // this only stops.
        if (checkPayParams(orderInfo, callback)) {
            return;
        }

        // The Galaxy path is taken only inside the DanJuan virtual environment and for non-visitor
        // accounts; all other cases go straight to native order creation.
        if (DanJuanUtils.isRunningDanJuanVirtual() && !LGAccountDataUtil.isVisitor()) {
            checkoutGalaxyPay(callback, orderInfo);
        } else {
            // The ids are read fresh from the account, config and app-log managers at this moment,
            // after checkPayParams has confirmed none is empty.
            checkoutNativePay(AppIdManager.lgAppID(), LGAccountDataUtil.getCurrentUserOpenId(), LGAccountDataUtil.getLoginToken(), AppLogManager.getInstance().getDid(), orderInfo, callback);
        }
    }

    /**
     * Returns true to stop the flow. It reports the flow start, then rejects an empty order string
     * and then the first empty value among app id, open id, login token and device id, in that
     * order, each with code 103.
     */
    private boolean checkPayParams(String orderInfo, LGPayCallback callback) {
        if (callback == null) {
            return true;
        }
        PayReporter.reportPayFlowStart();
        if (TextUtils.isEmpty(orderInfo)) {
            callback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayReporter.reportPayError(103);
            return true;
        }

        String lgAppID = AppIdManager.lgAppID();
        String lgOpenID = LGAccountDataUtil.getCurrentUserOpenId();
        String lgToken = LGAccountDataUtil.getLoginToken();
        String did = AppLogManager.getInstance().getDid();

        // Only the first missing value is named; for example, with both the token and the device
        // id empty, the message names login_token.
        String invalidParams = null;
        if (TextUtils.isEmpty(lgAppID)) {
            invalidParams = "app_id";
        } else if (TextUtils.isEmpty(lgOpenID)) {
            invalidParams = "open_id";
        } else if (TextUtils.isEmpty(lgToken)) {
            invalidParams = "login_token";
        } else if (TextUtils.isEmpty(did)) {
            invalidParams = "device_id";
        }

        if (!TextUtils.isEmpty(invalidParams)) {
            callback.onPayResult(103, String.format("创建订单参数 %s 获取失败,请稍后重试.", invalidParams));
            PayReporter.reportPayError(103);
            return true;
        }

        return false;
    }

    /**
     * When pay anti-addiction is on and the identity is not validated, shows the unnamed-user
     * dialog and returns true so the caller stops. The flow resumes only from the dialog
     * callbacks: success restarts startPayFlow, and cancel ends with code 104.
     */
    private boolean checkAntiAddiction(final String orderInfo, final LGPayCallback callback) {
        if (GameOptionConfig.GameOption.AntiAddiction.Pay.isEnableAntiAddiction() && !LGAccountDataUtil.isIdentifyValidated()) {
            PayReporter.reportUnnamedTipsShow();
            LogUtils.log("pay PayTipsForUnnamedFragment show");
            PayTipsForUnnamedFragment.show(new PayTipsForUnnamedCallback() {
                @Override
                public void onSuccess(boolean isValid, boolean isAdult) {
                    // 开始支付流程
                    LogUtils.log("pay PayTipsForUnnamedFragment success isValid " + isValid + " isAdult " + isAdult);
                    // Restarting runs every check again, including this method, so a user whose
                    // identity is still not validated after the dialog sees it again.
                    startPayFlow(orderInfo, callback);
                }

                @Override
                public void onCancel() {
                    LogUtils.log("pay PayTipsForUnnamedFragment cancel ");
                    callback.onPayResult(104, "");
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Reads total_amount, product_id and subject from the order; product_id and subject must be
     * non-empty before asking the remote client whether Galaxy coins can pay. A parse error leaves
     * the defaults, so the empty product_id check then fails with 103.
     */
    private void checkoutGalaxyPay(final LGPayCallback callback, final String orderInfo) {
        LogUtils.log("pay checkoutGalaxyPayMode start");
        String subject = "";
        long totalPrice = 0;
        String productId = "";
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            totalPrice = jsonObject.optLong("total_amount");
            productId = jsonObject.optString("product_id");
            subject = jsonObject.optString("subject");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(productId)) {
            callback.onPayResult(103, String.format("小鱼币请求参数 %s 为空，检查product_id", productId));
            return;
        }
        if (TextUtils.isEmpty(subject)) {
            callback.onPayResult(103, String.format("小鱼币请求参数 %s 为空，检查subject", subject));
            return;
        }
        // The fallback to native pay in onResponse and onCheckoutNativePayMode goes through
        // checkoutNativePay and so the anti-addiction check. The direct galaxyPay call does not.
        PayRemoteClient.queryGalaxyPaySupport(productId, subject, totalPrice, new LGPayGalaxySupportCallback() {
            @Override
            public void onResponse(int errorCode, String msg) {
                // 不支持时回落到原生支付
                LogUtils.log("pay queryGalaxyPaySupport failure code " + errorCode + " msg " + msg);
                String lgAppID = AppIdManager.lgAppID();
                String lgOpenID = LGAccountDataUtil.getCurrentUserOpenId();
                String lgToken = LGAccountDataUtil.getLoginToken();
                String did = AppLogManager.getInstance().getDid();
                // Any response other than support, whatever its code, falls back to native order
                // creation with freshly read ids instead of failing the payment.
                checkoutNativePay(lgAppID, lgOpenID, lgToken, did, orderInfo, callback);
            }

            @Override
            public void onSupport(int money, int actualAmount) {
                LogUtils.log("pay queryGalaxyPaySupport success money " + money + " cost " + actualAmount);
                // The fragment lets the user choose: its result callback forwards a final code,
                // and the mode callback either pays with Galaxy coins or falls back to native pay.
                GalaxyPayFragment.show(orderInfo, money, actualAmount, new LGPayCallback() {
                    @Override
                    public void onPayResult(int errorCode, String msg) {
                        LogUtils.log("pay GalaxyPayFragment onPayResult code " + errorCode + " msg " + msg);
                        callback.onPayResult(errorCode, msg);
                    }
                }, new CheckoutPayModeCallBack() {
                    @Override
                    public void onCheckoutGalaxyPayMode() {
                        LogUtils.log("pay queryGalaxyPaySupport onCheckoutGalaxyPayMode");
                        // galaxyPay gets the outer callback directly, so its result reaches the
                        // game through the entry point's wrapper.
                        PayRemoteClient.galaxyPay(orderInfo, callback);
                    }

                    @Override
                    public void onCheckoutNativePayMode() {
                        LogUtils.log("pay queryGalaxyPaySupport onCheckoutNativePayMode");
                        String lgAppID = AppIdManager.lgAppID();
                        String lgOpenID = LGAccountDataUtil.getCurrentUserOpenId();
                        String lgToken = LGAccountDataUtil.getLoginToken();
                        String did = AppLogManager.getInstance().getDid();
                        checkoutNativePay(lgAppID, lgOpenID, lgToken, did, orderInfo, callback);
                    }
                });
            }
        });
    }

    /**
     * Anti-addiction comes first; if the dialog is shown, this returns and the dialog callbacks
     * take over. Otherwise an order is created remotely and its pay URL and params are shown in
     * PayFragment.
     */
    private void checkoutNativePay(String lgAppID, String lgOpenID, String lgToken, String did, final String orderInfo, final LGPayCallback payCallback) {
        LogUtils.log("pay checkoutNativePayMode start");
        if (checkAntiAddiction(orderInfo, payCallback)) {
            return;
        }
        LogUtils.log("pay createOrder start");
        PayRemoteClient.createOrder(lgAppID, lgOpenID, lgToken, did, orderInfo, new CreateOrderCallback() {

            @Override
            public void onFailure(final int errorCode, final String msg) {
                LogUtils.log("pay createOrder fail code " + errorCode + " msg " + msg);
                // These three failure codes first show the young-user tips dialog; the failure
                // reaches the game only after the dialog closes, with the original code and
                // message. Other failures are delivered at once.
                if (61002 == errorCode || 61003 == errorCode || 61004 == errorCode) {
                    PayReporter.reportYoungTipsShow();
                    LogUtils.log("pay  PayTipsForYoungFragment show");
                    PayTipsForYoungFragment.show(new PayTipsForYoungCallback() {
                        @Override
                        public void onClose() {
                            LogUtils.log("pay  PayTipsForYoungFragment close");
                            payCallback.onPayResult(errorCode, msg);
                        }
                    });
                } else {
                    payCallback.onPayResult(errorCode, msg);
                }
            }

            @Override
            public void onSuccess(CreateOrderResult orderResult) {
                // The created order id is reported before the pay page opens, so the report exists
                // even if the page never returns a result.
                PayReporter.reportOrderCreated(orderResult.orderId);
                LogUtils.log("pay createOrder success " + orderResult.payUrl);
                PayFragment.show(orderResult.payUrl, orderResult.orderId, orderResult.payParams, new LGPayCallback() {
                    @Override
                    public void onPayResult(int errorCode, String msg) {
                        payCallback.onPayResult(errorCode, msg);
                    }
                });
            }
        });
    }

    @Override
    public String generateSign(String cpUrl, String cpOrderNum, String productTitle, String totalPrice, String callbackUrl, String extraData, String productId, long count, int subProductIdType, String subProductId, String orderPayKey) {
        LogUtils.commonLog("generateSign");
        return NoAccountSigner.sign(LGAccountDataUtil.getCurrentUserOpenId(),
                cpOrderNum, productTitle, totalPrice + "",
                callbackUrl, extraData, productId, count, subProductIdType,
                subProductId, "");
    }

    /**
     * Returns true to stop. The checks run in this order: null callback, with no result given; SDK
     * not initialised, -204; not logged in or no open id, 101, also reported; then the first empty
     * order number, subject, notify URL or required pay key, then an amount of 0 or less, each
     * with 103.
     */
    private boolean checkPayPreconditions(String cpOrderId, String subject, long totalPrice, String callbackUrl, String payKey, boolean checkIsNeedPayKey, LGPayCallback payCallback) {
        if (payCallback == null) {
            return true;
        }
        if (!VGameCore.isSdkInitSuccess()) {
            payCallback.onPayResult(-204, "SDK还未初始化完成");
            return true;
        }
        if (!LGAccountDataUtil.isLogined() || TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
            payCallback.onPayResult(101, "无法支付，请登录后再调用支付");
            PayReporter.reportPayError(101);
            return true;
        }
        String invalidParams = null;
        if (TextUtils.isEmpty(cpOrderId)) {
            invalidParams = "order_no 不能为空";
        } else if (TextUtils.isEmpty(subject)) {
            invalidParams = "subject 不能为空";
        } else if (TextUtils.isEmpty(callbackUrl)) {
            invalidParams = "notify_url 不能为空";
        } else if (checkIsNeedPayKey && TextUtils.isEmpty(payKey)) {
            invalidParams = "pay_key 不能为空";
        } else if (totalPrice <= 0) {
            invalidParams = "支付金额必须大于 0";
        }

        if (!TextUtils.isEmpty(invalidParams)) {
            payCallback.onPayResult(103, String.format("支付请求参数检查 %s，请稍后重试。", invalidParams));
            return true;
        }
        return false;
    }

    @Override
    public void queryPaySupport(long price, final LGPaySupportCallback payCallback) {
        LogUtils.commonLog("queryPaySupport start");
        if (payCallback == null) {
            LogUtils.log("pay callback cannot be null");
            return;
        }
        LGPaySupportCallback callback = new LGPaySupportCallback() {

            @Override
            public void onResponse(int errorCode, String msg) {
                LogUtils.log("queryPaySupport result: code = " + errorCode + " msg = " + msg);
                payCallback.onResponse(errorCode, msg);
            }
        };

        if (!VGameCore.isSdkInitSuccess()) {
            callback.onResponse(-204, "SDK还未初始化完成");
            return;
        }
        if (!LGAccountDataUtil.isLogined()) {
            callback.onResponse(101, "当前未登录，不可支付，请先登录.");
            return;
        }
        if (price <= 0) {
            callback.onResponse(4, "输入金额必须大于0");
            return;
        }
        PayRemoteClient.queryPaySupport(price, callback);
    }

}
