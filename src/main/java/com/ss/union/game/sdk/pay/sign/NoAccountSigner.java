package com.ss.union.game.sdk.pay.sign;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 用游戏的支付密钥(lg_pay_key)给订单参数签名，得到提交给支付服务端的订单信息(json)。
 * 有账号支付(signType 为空)与无账号支付(signType "MD5")共用，参数按各自的含义命名。
 */
public class NoAccountSigner {

    /**
     * @return 签名后的订单信息 json，失败时为 ""
     */
    public static String sign(String userId, String orderNo, String subject, String amount, String notifyUrl,
                              String attach, String extraInfo, long timestamp, int payChannel, String orderRemark,
                              String signType) {
        String payKey = ConfigManager.PayConfig.getPayKey();
        if (TextUtils.isEmpty(payKey)) {
            LogUtils.log("pay sign fail: lg_pay_key is empty");
            return "";
        }
        boolean noAccount = !TextUtils.isEmpty(signType);
        Map<String, String> params = new TreeMap<>();
        params.put(noAccount ? "cp_user_id" : "open_id", userId);
        params.put("order_no", orderNo);
        params.put("subject", subject);
        params.put("total_amount", amount);
        params.put("notify_url", notifyUrl);
        params.put(noAccount ? "attach" : "extra_data", attach);
        params.put(noAccount ? "extra_info" : "product_id", extraInfo);
        params.put(noAccount ? "timestamp" : "count", String.valueOf(timestamp));
        params.put(noAccount ? "pay_channel" : "sub_product_id_type", String.valueOf(payChannel));
        params.put(noAccount ? "order_remark" : "sub_product_id", orderRemark);
        if (noAccount) {
            params.put("sign_type", signType);
        }
        try {
            StringBuilder content = new StringBuilder();
            JSONObject orderInfo = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    content.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                    orderInfo.put(entry.getKey(), entry.getValue());
                }
            }
            content.append("key=").append(payKey);
            orderInfo.put("sign", md5(content.toString()));
            return orderInfo.toString();
        } catch (Exception e) {
            LogUtils.log("pay sign fail: " + e);
            return "";
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
