/*
 * Runs a payment without a user account through two entry points: one takes the order fields and
 * signs them, the other takes an already built JSON order string. Each entry point reports start
 * statistics and wraps the caller's callback so every result is logged and reported. Each one
 * validates its input, then hands a cpUserId and a signed parameter string to submitPayRequest.
 * That method throttles requests, checks that the app id and device id exist, creates the order
 * through OrderCreator and, only on success, shows NoAccountPayFragment. The shared INSTANCE holds
 * the lastRequestTime throttle state used by every call.
 */
package com.ss.union.game.sdk.pay;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.LGBehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCModuleEnum;
import com.ss.union.game.sdk.pay.model.CreateOrderResult;
import com.ss.union.game.sdk.pay.report.PayReporter;
import com.ss.union.game.sdk.pay.order.OrderCreator;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.sign.NoAccountSigner;
import com.ss.union.game.sdk.pay.fragment.NoAccountPayFragment;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无账号支付接口的实现: 参数校验、签名、创建订单并展示支付页面.
 */
public class NoAccountPayImpl implements IPayNoAccountService {

    /**
     * Shared instance whose lastRequestTime field is the throttle state for every caller that goes
     * through it.
     */
    public static final NoAccountPayImpl INSTANCE = new NoAccountPayImpl();
    /**
     * Minimum gap between two accepted submissions, checked by isRequestTooFrequent and printed in
     * the code 116 message.
     */
    private static final int MIN_INTERVAL_MS = 1000;

    /**
     * 上次发送请求的时间
     */
    private long lastRequestTime = 0;

    /**
     * 尝试进行无账号支付.
     *
     * @param cpUserId    第三方用户在应用内的实际 ID.
     * @param orderNo     第三方订单的订单号.
     * @param subject     商品的标题
     * @param totalAmount 支付金额, 必须大于 0
     * @param notifyUrl   第三方的发货回调地址
     * @param attach      参与签名的附加参数
     * @param extraInfo   参与签名的附加参数
     * @param timestamp   参与签名的时间戳
     * @param payChannel  参与签名的支付通道
     * @param orderRemark 参与签名的附加参数
     * @param lgCallback  支付后的回调
     */
    @Override
    public void tryPayNoAccount(String cpUserId,
                                String orderNo,
                                String subject,
                                long totalAmount,
                                String notifyUrl,
                                String attach,
                                String extraInfo,
                                long timestamp,
                                int payChannel,
                                String orderRemark,
                                LGPayCallback lgCallback/*LG 的支付回调*/) {

        LogUtils.commonLog("no account pay start 1");

        // Start and amount statistics are sent before any check, so calls that fail validation, or
        // that have no callback, are still counted.
        PayReporter.setAppName(ConfigManager.AppConfig.appName());
        PayReporter.statsReporter.reportPayStart(false, true);

        PayReporter.reportPayInfo(false, totalAmount);

        // 检测参数 有效性.
        if (lgCallback == null) {
            // With no callback no result can be delivered, so the failure is only recorded in the
            // behaviour check and the log before returning.
            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.param("2003001"));

            LogUtils.log("no account pay callback cannot be null");
            return;
        }


        // 包装一下 lg callback
        final LGPayCallback callback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String message) {
                LogUtils.log("no account pay result: code = " + code + " msg = " + message);
                PayReporter.reportPayResult(false, totalAmount, code, message);
                try {
                    lgCallback.onPayResult(code, message);// 防止抛异常, 影响下一步逻辑流程
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };


        // 参数校验
        boolean b = validateParams(cpUserId, orderNo, subject, totalAmount, notifyUrl, ConfigManager.PayConfig.getPayKey(), true, callback);

        // A true result means validateParams already sent the failure to the callback, so only the
        // error report is added here.
        if (b) {
            PayReporter.reportPayError(103);
            return;
        }


        // The amount is turned into a decimal string, so 100 becomes "100". The algorithm is fixed
        // to "MD5", the same as generateSignNoAccount. The returned string becomes the signed
        // parameters sent to order creation.
        String sign = NoAccountSigner.sign(cpUserId,
                orderNo,
                subject,
                totalAmount + "",
                notifyUrl,
                attach,
                extraInfo,
                timestamp,
                payChannel,
                orderRemark,
                "MD5");

        if (TextUtils.isEmpty(sign)) {
            callback.onPayResult(103, "生成签名信息失败，请检查参数");

            PayReporter.reportPayError(103);

            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.param("2003008"));
            return;
        }

        // cpUserId travels alongside the signature because the payment page needs it later.
        submitPayRequest(cpUserId, sign, callback);
    }

    /**
     * 尝试进行无账号支付.
     *
     * @param orderInfoStr 创建订单的 参数.
     * @param lgCallback   支付回调
     */
    @Override
    public void tryPayNoAccount(String orderInfoStr, LGPayCallback lgCallback) {
        LogUtils.commonLog("no account pay start 2");

        PayReporter.setAppName(ConfigManager.AppConfig.appName());
        // The second argument is false here and true in the field-based overload, which separates
        // the two entry points in the statistics.
        PayReporter.statsReporter.reportPayStart(false, false);

        // 检测参数 有效性.
        if (lgCallback == null) {
            LogUtils.log("no account pay callback cannot be null");

            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.param("2003001"));

            return;
        }


        // 包装一下 lg callback
        final LGPayCallback callback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String message) {
                // The order string is parsed again for each result to get total_amount. If parsing
                // fails, the report is skipped silently but the result is still forwarded.
                LogUtils.log("no account pay result: code = " + code + " msg = " + message);
                try {
                    PayReporter.reportPayResult(false,
                            new JSONObject(orderInfoStr).optLong("total_amount"), code, message);
                } catch (Throwable e) {
                }

                try {
                    lgCallback.onPayResult(code, message);// 防止抛异常, 影响下一步逻辑流程
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };


        // Declared outside the try so the parsed user id is still available for submitPayRequest.
        String cpUserId = null;
        try {
            JSONObject jsonObject = new JSONObject(orderInfoStr);
            // optString gives "" and optLong gives 0 for missing keys, so absent fields fail the
            // empty or non-positive checks in validateParams. The app key is passed as null with
            // the flag false, so the pay_key check is skipped for this pre-built string.
            cpUserId = jsonObject.optString("cp_user_id");
            // 参数校验
            boolean b = validateParams(
                    cpUserId,                           //cpUserId
                    jsonObject.optString("order_no"),   // order_no
                    jsonObject.optString("subject"),    // subject
                    jsonObject.optLong("total_amount"), // totalAmount
                    jsonObject.optString("notify_url"), // notifyUrl
                    null,
                    false,
                    callback);


            if (b) {
                PayReporter.reportPayError(103);
                return;
            }

            // Unlike the field-based overload, the amount is reported only after validation
            // passes.
            PayReporter.reportPayInfo(false, jsonObject.optLong("total_amount"));

        } catch (JSONException e) {
            e.printStackTrace();
            // A string that is not a valid JSON object gets the same code 103 and message as a
            // signing failure.
            callback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayReporter.reportPayError(103);
            return;
        }


        // The caller's JSON string is sent unchanged as the signed parameters.
        submitPayRequest(cpUserId, orderInfoStr, callback);
    }

    /**
     * Returns total_amount from the JSON string, or 0 when the key is missing or the string cannot
     * be parsed.
     */
    private long getTotalAmount(String orderInfoStr) {
        long amount = 0;
        try {
            amount = new JSONObject(orderInfoStr).optLong("total_amount", 0);
        } catch (Throwable e) {

        }

        return amount;
    }

    /**
     * 提交创建订单的请求
     *
     * @param cpUserId      第三方用户的 ID
     * @param signedParams  经过签名的参数信息.
     * @param callbackProxy 代理
     */
    private void submitPayRequest(String cpUserId, String signedParams, LGPayCallback callbackProxy) {
        // 校验时间间隔是否太短
        if (isRequestTooFrequent()) {
            // The throttle runs before the other checks, so an accepted slot is used up even if
            // the request later fails for a missing app id or device id.
            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.behavior("1003002"));

            // With MIN_INTERVAL_MS at 1000, the message ends in "1000ms".
            callbackProxy.onPayResult(116, "两次请求间隔不能少于" + MIN_INTERVAL_MS + "ms");
            return;
        }
        // True means the failure was already delivered to the callback and reported.
        if (validateAppInfo(signedParams, callbackProxy)) {
            return;
        }


        // Both ids are read again here after validateAppInfo confirmed they are non-empty.
        String appId = AppIdManager.lgAppID();
        String deviceId = AppLogManager.getInstance().getDid();

        startNativePay(appId, cpUserId, deviceId, signedParams, callbackProxy);
    }


    private boolean validateAppInfo(String signedParams, LGPayCallback callbackProxy) {
        // Flow start is reported before the checks, so every submission that passes the throttle
        // is counted.
        PayReporter.reportPayFlowStart();
        // 校验参数签名是否存在.
        if (TextUtils.isEmpty(signedParams)) {
            callbackProxy.onPayResult(103, "生成签名信息失败，请检查参数");

            PayReporter.reportPayError(103);

            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.param("2003008"));
            return true;
        }


        // 校验参数 app id 是否存在
        String appId = AppIdManager.lgAppID();

        // 校验参数 device id 是否存在
        String deviceId = AppLogManager.getInstance().getDid();

        // Holds the name of the first missing value. The app id is checked before the device id,
        // so only one is named.
        String paramTag = null;

        if (TextUtils.isEmpty(appId)) {
            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.param("2003009"));

            paramTag = "app_id";
        } else if (TextUtils.isEmpty(deviceId)) {
            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.param("2003010"));

            paramTag = "device_id";
        }


        if (!TextUtils.isEmpty(paramTag)) {
            // For example, a missing device id produces "创建订单参数 device_id 获取失败,请稍后重试." with code
            // 103.
            callbackProxy.onPayResult(103, String.format("创建订单参数 %s 获取失败,请稍后重试.", paramTag));

            PayReporter.reportPayError(103);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建订单, 成功后展示支付页面
     *
     * @param appId        当前应用的 App id
     * @param cpUserId     第三方平台的 用户 ID.
     * @param deviceId     当前 App 安装到设备上的 did
     * @param signedParams 经过签名的参数信息.
     * @param callback     支付的回调
     */
    private void startNativePay(String appId,
                                final String cpUserId,
                                String deviceId,
                                String signedParams,
                                final LGPayCallback callback) {
        LogUtils.log("pay checkoutNativePayMode start");
        // 在这里创建订单, 只有创建订单成功的时候才启动支付页面
        LogUtils.log("pay createOrder start");
        // The payment page is opened only from onSuccess, so a failed order never shows it.
        OrderCreator.create(appId, deviceId, signedParams, new CreateOrderCallback() {
            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.log("pay createOrder fail code " + errorCode + " msg " + msg);
                // The error code from order creation is passed to the caller unchanged rather than
                // mapped to 103.
                callback.onPayResult(errorCode, msg);
                LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.api(errorCode + "", msg, "", ""));
            }

            @Override
            public void onSuccess(CreateOrderResult result) {
                // The order id is reported before the page is shown, so it is recorded even if the
                // page result never arrives.
                PayReporter.reportOrderCreated(result.orderId);
                LogUtils.log("pay createOrder success " + result.tradeNo);

                // The page result goes first to the caller's wrapped callback, then to the
                // behaviour check.
                NoAccountPayFragment.show(result.tradeNo, result.orderId, result.payUrl, cpUserId, new LGPayCallback() {
                    @Override
                    public void onPayResult(int code, String message) {
                        callback.onPayResult(code, message);

                        // Code 0 means the payment succeeded and the goods should be delivered.
                        // Any other code is logged as an API error with its message.
                        if (code == 0) {
                            LGBehaviourCheck.behaviour().normal(BCModuleEnum.NO_ACCOUNT_PAY, "error_code==0表示支付成功，您需要分发玩家的购买商品");
                        } else {
                            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.api(code + "", message, "", ""));
                        }
                    }
                });
            }
        });
    }


    @Override
    public String generateSignNoAccount(String cpUserId,
                                        String orderNo,
                                        String subject,
                                        String totalAmount,
                                        String notifyUrl,
                                        String attach,
                                        String extraInfo,
                                        long timestamp,
                                        int payChannel,
                                        String orderRemark,
                                        String signType) {
        LogUtils.commonLog("generateSignNoAccount");
        // Uses the same signer and "MD5" algorithm as the field-based tryPayNoAccount, so a
        // signature built here matches what that path would produce.
        return NoAccountSigner.sign(cpUserId, orderNo, subject, totalAmount + "", notifyUrl, attach, extraInfo, timestamp, payChannel, orderRemark, "MD5");
    }


    /**
     * Returns true on failure, after it has already called the callback. The checks stop at the
     * first problem in a fixed order, so an empty cpUserId together with an amount of 0 reports
     * only "cp_user_id 不能为空".
     */
    private boolean validateParams(String cpUserId,
                                   String orderNo,
                                   String subject,
                                   long totalAmount,
                                   String notifyUrl,
                                   String lgAppKey,
                                   boolean is_vgame,
                                   LGPayCallback callback) {


        // SDK initialisation is checked first and uses code -204. The callers still record
        // reportPayError(103) for this case.
        if (!VGameCore.isSdkInitSuccess()) {
            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.behavior("1003001"));

            callback.onPayResult(-204, "SDK还未初始化完成");
            return true;
        }

        String paramTag = null;
        if (TextUtils.isEmpty(cpUserId)) {
            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.param("2003002"));

            paramTag = "cp_user_id 不能为空";
        } else if (TextUtils.isEmpty(orderNo)) {
            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.param("2003003"));

            paramTag = "order_no 不能为空";
        } else if (TextUtils.isEmpty(subject)) {
            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.param("2003004"));

            paramTag = "subject 不能为空";
        } else if (TextUtils.isEmpty(notifyUrl)) {
            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.param("2003005"));

            paramTag = "notify_url 不能为空";
        } else if (is_vgame && TextUtils.isEmpty(lgAppKey)) {
            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.param("2003006"));

            paramTag = "pay_key 不能为空";
        } else if (totalAmount <= 0) {
            LGBehaviourCheck.behaviour().error(BCError.NoAccountPay.param("2003007"));

            paramTag = "支付金额必须大于 0";
        }

        if (!TextUtils.isEmpty(paramTag)) {
            // For example, an amount of 0 produces "支付请求参数检查 支付金额必须大于 0，请稍后重试。" with code 103.
            callback.onPayResult(103, String.format("支付请求参数检查 %s，请稍后重试。", paramTag));
            return true;
        }

        return false;
    }

    /**
     * 判断两次请求时间间隔是否过短
     */
    private boolean isRequestTooFrequent() {
        // 校验时间间隔是否太短
        if ((System.currentTimeMillis() - lastRequestTime) < MIN_INTERVAL_MS) {
            return true;
        } else {
            // The time is saved only for accepted calls, so a rejected call does not extend the
            // wait. With calls at 0, 600 and 1100 ms, the second is rejected and the third is
            // accepted because 1100 minus 0 is at least 1000. The very first call always passes,
            // because lastRequestTime starts at 0.
            lastRequestTime = System.currentTimeMillis();
        }

        return false;
    }

}
