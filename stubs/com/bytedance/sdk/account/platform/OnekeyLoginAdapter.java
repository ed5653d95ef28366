/*
 * Stand-in for the carrier one-key login platform (China Mobile / Unicom / Telecom, reached through the
 * passport SDK; not available here): the callback of a one-key
 * login, bound to the Activity that asked.
 */
package com.bytedance.sdk.account.platform;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.AuthorizeErrorResponse;

public abstract class OnekeyLoginAdapter extends AuthorizeCallback {
    protected final Activity activity;

    public OnekeyLoginAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        onLoginSuccess(new LoginByTicketResponse(bundle.getString("ticket")));
    }

    @Override
    public void onError(AuthorizeErrorResponse response) {
        onLoginError(response);
    }

    public abstract void onLoginSuccess(LoginByTicketResponse response);

    public abstract void onLoginError(AuthorizeErrorResponse response);
}
