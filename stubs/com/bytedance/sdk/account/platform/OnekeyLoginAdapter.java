/*
 * Stand-in for the carrier one-key login platform (China Mobile / Unicom / Telecom, reached through the
 * passport SDK; not available here): the callback of a one-key
 * login, bound to the Activity that asked. The carrier's ticket is turned into the device's passport
 * session on the passport server (PassportCall) before the login is reported.
 */
package com.bytedance.sdk.account.platform;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.bytedance.sdk.account.impl.PassportCall;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.AuthorizeErrorResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class OnekeyLoginAdapter extends AuthorizeCallback {
    protected final Activity activity;

    public OnekeyLoginAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        final String ticket = bundle.getString("ticket");
        Map<String, String> params = new HashMap<>();
        params.put("ticket", String.valueOf(ticket));
        PassportCall.post("/passport/mobile/one_login/", params, new PassportCall.Answer() {
            @Override
            public void onAnswer(int error, String errorMsg, JSONObject data) {
                if (error == 0) {
                    onLoginSuccess(new LoginByTicketResponse(ticket));
                } else {
                    onLoginError(new AuthorizeErrorResponse(String.valueOf(error), errorMsg));
                }
            }
        });
    }

    @Override
    public void onError(AuthorizeErrorResponse response) {
        onLoginError(response);
    }

    public abstract void onLoginSuccess(LoginByTicketResponse response);

    public abstract void onLoginError(AuthorizeErrorResponse response);
}
