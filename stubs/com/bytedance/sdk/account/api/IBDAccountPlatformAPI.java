/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): the third-party
 * (Douyin) sign-in API.
 */
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.UserApiResponse;

import java.util.Map;

public interface IBDAccountPlatformAPI {
    void ssoWithAuthCodeLogin(String platformAppId, String platform, String authCode, long expiresIn,
                              Map<String, String> extra, AbsApiCall<UserApiResponse> call);
}
