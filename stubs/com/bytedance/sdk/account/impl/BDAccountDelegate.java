/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): the entry that hands
 * out its APIs. Sending an SMS code, signing in with it and Douyin sign-in by auth code go to the passport
 * server (PassportCall); a sign-in opens the device's passport session the SDK's account login then relies
 * on. The settings service keeps the settings it is given.
 */
package com.bytedance.sdk.account.impl;

import android.content.Context;

import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.api.IBDAccountPlatformAPI;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.mobile.query.QuickLoginQueryObj;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;
import com.bytedance.sdk.account.platform.api.IAccountSettingsService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BDAccountDelegate {
    private static final Settings SETTINGS = new Settings();

    public static IBDAccountAPI createBDAccountApi(Context context) {
        return new IBDAccountAPI() {
            @Override
            public void sendCode(String mobile, String captcha, int type, final SendCodeCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("type", String.valueOf(type));
                PassportCall.post("/passport/mobile/send_code/", params, new PassportCall.Answer() {
                    @Override
                    public void onAnswer(int error, String errorMsg, JSONObject data) {
                        SendCodeQueryObj obj = new SendCodeQueryObj();
                        obj.mError = error;
                        obj.mErrorMsg = errorMsg;
                        obj.mResendTime = data == null ? 0 : data.optInt("retry_time");
                        MobileApiResponse<SendCodeQueryObj> response = new MobileApiResponse<>(error == 0, error, errorMsg, obj);
                        if (error == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response, error);
                        }
                    }
                });
            }

            @Override
            public void quickLogin(final String mobile, String code, String captcha, final QuickLoginCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("code", code);
                PassportCall.post("/passport/mobile/quick_login/", params, new PassportCall.Answer() {
                    @Override
                    public void onAnswer(int error, String errorMsg, JSONObject data) {
                        QuickLoginQueryObj obj = new QuickLoginQueryObj();
                        obj.mMobile = mobile;
                        MobileApiResponse<QuickLoginQueryObj> response = new MobileApiResponse<>(error == 0, error, errorMsg, obj);
                        if (error == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response, error);
                        }
                    }
                });
            }
        };
    }

    public static IBDAccountPlatformAPI createPlatformAPI(Context context) {
        return new IBDAccountPlatformAPI() {
            @Override
            public void ssoWithAuthCodeLogin(String platformAppId, String platform, String authCode, long expiresIn,
                                             Map<String, String> extra, final AbsApiCall<UserApiResponse> call) {
                Map<String, String> params = new HashMap<>();
                params.put("platform_app_id", String.valueOf(platformAppId));
                params.put("platform", String.valueOf(platform));
                params.put("code", String.valueOf(authCode));
                PassportCall.post("/passport/auth/sso_with_auth_code/", params, new PassportCall.Answer() {
                    @Override
                    public void onAnswer(int error, String errorMsg, JSONObject data) {
                        call.onResponse(new UserApiResponse(error == 0, error, errorMsg));
                    }
                });
            }
        };
    }

    public static IAccountSettingsService getSettingsInstance(Context context) {
        return SETTINGS;
    }

    public static class Settings implements IAccountSettingsService {
        public volatile JSONObject settings;

        @Override
        public void updateSettings(JSONObject settings) {
            this.settings = settings;
        }
    }
}
