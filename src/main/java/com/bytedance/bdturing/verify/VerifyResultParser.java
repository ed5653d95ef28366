package com.bytedance.bdturing.verify;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResultParser implements JsBridgeHandler {

    private String methodName = "bytedcert.verifyResult";

    @Override
    public String getName() {
        return methodName;
    }

    @Override
    public String handle(com.bytedance.bdturing.VerifyResultCallback callback, JsBridgeMessage message) {
        int result = 0;
        String mode = null;
        String type = null;
        String token = null;
        String mobile = null;
        try {
            JSONObject jsonObject = new JSONObject(message.params);
            result = jsonObject.optInt("result");
            mode = jsonObject.optString("mode");
            type = jsonObject.optString("type");
            token = jsonObject.optString("token");
            mobile = jsonObject.optString("mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onVerifyResult(result, mode, type, token, mobile);
        return null;
    }
}
