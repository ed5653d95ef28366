/*
 * Receives the authorization result that the open API routes back and hands it to the callback
 * stored by TikTokLoginManager. onCreate passes the launching intent to handleIntent, which calls
 * onResp for a parsed response or onErrorIntent for an intent it cannot read. Both outcomes lead
 * to onAuthSuccess or onAuthFailure. These fetch the callback from the singleton, invoke it, clear
 * it and close the activity; with no stored callback the activity just finishes.
 */
package com.ss.union.game.sdk.account.third.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.ss.union.game.sdk.account.third.TikTokLoginManager;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class TikTokLoginEntryActivity extends Activity implements TikTokApiEventHandler {
    TiktokOpenApi openApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openApi = TikTokOpenApiFactory.create(this, 1);
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onErrorIntent(Intent intent) {
        onAuthFailure(-202, "系统错误，请稍后再试");
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        log("dyOauth onResp() type:" + resp.getType());
        // Only responses whose type equals 2 are treated as authorization results and cast to
        // Authorization.Response; any other type is only logged.
        if (resp.getType() == 2) {
            Authorization.Response response = (Authorization.Response) resp;
            if (resp.isSuccess()) {
                onAuthSuccess(response.authCode);
            } else {
                onAuthFailure(response.errorCode, response.errorMsg);
            }
        }
    }

    private void onAuthSuccess(String authCode) {
        log("dyOauth onSuc() authCode:" + authCode);
        TikTokLoginManager.LoginCallback callback = TikTokLoginManager.getInstance().getCallback();
        // A null callback means none is pending, for example one already delivered and cleared, so
        // nothing is reported and the activity just closes.
        if (callback == null) {
            finish();
            return;
        }
        callback.onSuccess(authCode);
        // The callback is cleared after its single delivery, so a repeated or late result finds
        // none and only finishes the activity.
        finishLogin();
    }

    private void onAuthFailure(int errorCode, String errorMsg) {
        log("dyOauth onFail() code:" + errorCode + ",msg:" + errorMsg);
        TikTokLoginManager.LoginCallback callback = TikTokLoginManager.getInstance().getCallback();
        if (callback == null) {
            finish();
            return;
        }
        callback.onFail(errorCode, errorMsg);
        finishLogin();
    }

    private void finishLogin() {
        TikTokLoginManager.getInstance().clearCallback();
        finish();
    }

    public void log(String msg) {
        LogUtils.log("fun_account 帐号", msg);
    }
}
