/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): the entry that hands
 * out its APIs. Douyin sign-in succeeds once the Douyin app gave an auth code (a non-empty one); the
 * settings service keeps the settings it is given.
 */
package com.bytedance.sdk.account.impl;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.IBDAccountPlatformAPI;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.platform.api.IAccountSettingsService;

import org.json.JSONObject;

import java.util.Map;

public class BDAccountDelegate {
    private static final Settings SETTINGS = new Settings();

    public static IBDAccountPlatformAPI createPlatformAPI(Context context) {
        return new IBDAccountPlatformAPI() {
            @Override
            public void ssoWithAuthCodeLogin(String platformAppId, String platform, String authCode, long expiresIn,
                                             Map<String, String> extra, AbsApiCall<UserApiResponse> call) {
                boolean ok = !TextUtils.isEmpty(authCode);
                call.onResponse(new UserApiResponse(ok, ok ? 0 : -1, ok ? "" : "auth code is empty"));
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
