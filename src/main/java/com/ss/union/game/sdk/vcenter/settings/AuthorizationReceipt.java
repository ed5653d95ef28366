package com.ss.union.game.sdk.vcenter.settings;

import org.json.JSONObject;

/**
 * 游戏中心授权成功时给游戏的结果：{"receipt": "..."}，receipt 交给服务端换取游戏账号
 */
public class AuthorizationReceipt {

    private static final String KEY_RECEIPT = "receipt";

    private String receipt = "";

    public static AuthorizationReceipt parse(String result) {
        AuthorizationReceipt authorizationReceipt = new AuthorizationReceipt();
        try {
            authorizationReceipt.receipt = new JSONObject(result).optString(KEY_RECEIPT, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authorizationReceipt;
    }

    public String getReceipt() {
        return receipt;
    }
}
