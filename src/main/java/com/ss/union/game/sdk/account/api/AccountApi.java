/*
 * Account HTTP calls for the SDK. Each login entry point builds a POST with the app id and device
 * id, plus the stored user's open_id and token where one exists. It then hands the request a
 * callback from createLoginCallback, which turns the response's "data" object into a User, or into
 * an error code and message. Auth-code login first goes through the account platform and only
 * posts the general login request if that platform call succeeds. Query, unbind and close-account
 * send the current open_id and login token. Unbind saves the returned user locally, close-account
 * clears local user data, and both report start and result events around the request.
 */
package com.ss.union.game.sdk.account.api;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.ss.union.game.sdk.account.event.AccountEventReporter;
import com.ss.union.game.sdk.account.callback.ICloseAccountCallback;
import com.ss.union.game.sdk.account.callback.IQueryAccountInfoCallback;
import com.ss.union.game.sdk.account.callback.IUnbindAccountCallback;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.deviceInfo.common.AppInfoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Only static methods; nothing is kept between calls, and each call reads the current user, ids
 * and config at the moment it runs.
 */
public class AccountApi {

    public static void requestDeviceLogin(final AccountLoginCallback loginCallback) {
        // Device login sends only the app id and device id, with no user token or open_id.
        ACoreRequestPost request = CoreNetClient.post(URLs.ACCOUNT_DEVICE_LOGIN).param("app_id", AppIdManager.lgAppID()).param("bd_did", AppLogManager.getInstance().getDid());
        request.api(createLoginCallback(loginCallback));
    }


    public static void requestTokenLogin(String token, final AccountLoginCallback loginCallback) {
        // Token login sends the login token and device id but no app id.
        ACoreRequestPost request = CoreNetClient.post(URLs.ACCOUNT_TOKEN_LOGIN).param("login_token", token).param("bd_did", AppLogManager.getInstance().getDid());
        request.api(createLoginCallback(loginCallback));
    }

    public static void loginWithDouyinAuthCode(String code, int mode, AccountLoginCallback callback) {
        // The platform answer only gates the next step: its body is not forwarded. A success
        // triggers requestAccountLogin with LOGIN_TYPE_DY and this mode.
        BDAccountDelegate.createPlatformAPI(GlobalApplicationUtils.getContext()).ssoWithAuthCodeLogin(AppIdManager.dyPlatformAppId(), "aweme_v2", code, 0, null, new AbsApiCall<UserApiResponse>() {
            @Override
            public void onResponse(UserApiResponse response) {
                if (response == null || !response.success) {
                    if (callback != null) {
                        // A null response yields code 10007 with a fixed network-failure text;
                        // otherwise the platform's own error and errorMsg pass through unchanged.
                        callback.onFail(response == null ? 10007 : response.error, response == null ? "网络请求失败，请重试(100017)" : response.errorMsg);
                    }
                } else {
                    requestAccountLogin(mode, LGAccountConstant.LoginType.LOGIN_TYPE_DY, callback);
                }
            }
        });
    }

    public static void requestAccountLogin(int mode, LGAccountConstant.LoginType type, final AccountLoginCallback loginCallback) {
        ACoreRequestPost request = CoreNetClient.post(URLs.ACCOUNT_LOGIN);
        // putAll copies every key from buildLoginParams, so token and open_id are sent even when
        // they are empty strings.
        request.param().putAll(buildLoginParams(getLoginMode(mode), type));
        request.api(createLoginCallback(loginCallback));
    }

    public static void requestCloudPhoneLogin(int pageType, final AccountLoginCallback loginCallback) {
        // Same request as requestAccountLogin with the cloud-phone login type fixed; pageType 2
        // sends "BIND", any other value "NORMAL".
        Map<String, String> params = buildLoginParams(getLoginMode(pageType), LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE);
        ACoreRequestPost request = CoreNetClient.post(URLs.ACCOUNT_LOGIN);
        request.param().putAll(params);
        request.api(createLoginCallback(loginCallback));
    }

    public static void requestPhoneCodeLogin(String phoneNumber, String smsCode, int pageType, final AccountLoginCallback loginCallback) {
        ACoreRequestPost request = CoreNetClient.post(URLs.ACCOUNT_MOBILE_LOGIN)
                .param("app_id", AppIdManager.lgAppID())
                .param("device_id", AppLogManager.getInstance().getDid())
                .param("telephone", phoneNumber)
                .param("code", smsCode)
                .param("type", getLoginMode(pageType));
        // The stored user's open_id and token are added only when a user exists; otherwise these
        // keys are left out entirely, unlike buildLoginParams, which sends them empty.
        User currentUser = LGAccountDataUtil.getCurrentUserLocal();
        if (currentUser != null) {
            request.param("open_id", currentUser.open_id);
            request.param("token", currentUser.token);
        }
        request.api(createLoginCallback(loginCallback));
    }

    /**
     * 查询账号信息
     *
     * @param queryCallback 回调
     */
    public static void queryAccountInfo(final IQueryAccountInfoCallback queryCallback) {
        CoreNetClient.post(URLs.ACCOUNT_INFO_QUERY)
                .param("app_id", AppIdManager.lgAppID())
                .param("package", DeviceUtils.getAppPackageName())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                        // The base handler runs before the caller is told of the failure.
                        super.onNetError(request, netResponse);
                        if (queryCallback != null) {
                            // A transport failure forwards the response's code and message
                            // unchanged.
                            queryCallback.onFail(netResponse.code(), netResponse.message());
                        }
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                        super.onNetSuccess(request, netResponse);
                        if (queryCallback != null) {
                            // The "data" object gets app info merged in by AppInfoHelper and is
                            // passed on as a JSON string; when "data" is absent, optJSONObject
                            // gives null to the helper.
                            JSONObject metaData = netResponse.data.optJSONObject("data");
                            JSONObject appInfo = AppInfoHelper.insertAppInfoToJsonObject(metaData);
                            queryCallback.onQuerySuccess(appInfo.toString());
                        }
                    }
                });
    }

    /**
     * 解绑账号
     */
    public static void unbindAccount(final IUnbindAccountCallback unbindCallback) {
        // The start event fires before the request is built, so it is reported even if the request
        // later fails.
        AccountEventReporter.onUnbindStart();
        CoreNetClient.post(URLs.ACCOUNT_UNBIND)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                        super.onNetError(request, netResponse);
                        AccountEventReporter.onUnbindFail();
                        if (unbindCallback != null) {
                            unbindCallback.onFail(netResponse.code(), netResponse.message());
                        }
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                        super.onNetSuccess(request, netResponse);
                        // A success response without a "data" object counts as a failure. The fail
                        // event fires, and the body's error_code and error_msg are used,
                        // defaulting to 10007 and the fixed network text.
                        JSONObject data = netResponse.data.optJSONObject("data");
                        if (data != null) {
                            AccountEventReporter.onUnbindSuccess();
                            User user = User.parseUser(data);
                            // The returned user replaces the stored one before the callback runs,
                            // so local data already holds the unbound account when the caller is
                            // notified.
                            LGAccountDataUtil.saveUserData(user);
                            if (unbindCallback != null) {
                                unbindCallback.onUnbindSuccess(user);
                            }
                        } else {
                            AccountEventReporter.onUnbindFail();
                            if (unbindCallback != null) {
                                unbindCallback.onFail(netResponse.data.optInt("error_code", 10007), netResponse.data.optString("error_msg", "网络请求失败，请重试(100017)"));
                            }
                        }
                    }
                });
    }


    /**
     * 注销账号
     */
    public static void closeAccount(final ICloseAccountCallback closeCallback) {
        // The login type is read from local data here and again in each result branch.
        AccountEventReporter.onCloseAccountStart(LGAccountDataUtil.getLoginType());
        CoreNetClient.post(URLs.ACCOUNT_CLOSE)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                        super.onNetError(request, netResponse);
                        AccountEventReporter.onCloseAccountFail(LGAccountDataUtil.getLoginType());
                        if (closeCallback != null) {
                            closeCallback.onFail(netResponse.code(), netResponse.message());
                        }
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                        super.onNetSuccess(request, netResponse);
                        // The success event must come before clearLocalUserData, because
                        // afterwards the login type it reads is no longer the closed account's.
                        AccountEventReporter.onCloseAccountSuccess(LGAccountDataUtil.getLoginType());
                        LGAccountDataUtil.clearLocalUserData();
                        if (closeCallback != null) {
                            // optString returns an empty string when the body has no "message"
                            // field.
                            closeCallback.onSuccess(netResponse.data.optString("message"));
                        }
                    }
                });
    }


    /**
     * Shared by every login request in this class. With a null loginCallback, both paths only run
     * the base handling.
     */
    public static ICoreNetCallback<JSONObject, ACoreRequestPost> createLoginCallback(final AccountLoginCallback loginCallback) {

        return new ICoreNetCallback<JSONObject, ACoreRequestPost>() {

            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                super.onNetError(request, netResponse);
                if (loginCallback != null) {
                    loginCallback.onFail(netResponse.code(), netResponse.message());
                }
            }

            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
                super.onNetSuccess(request, netResponse);
                if (loginCallback != null) {
                    // The parsed user is handed to the caller but not saved locally here, unlike
                    // in unbindAccount.
                    JSONObject data = netResponse.data.optJSONObject("data");
                    if (data != null) {
                        User user = User.parseUser(data);
                        loginCallback.onSuccess(user);
                    } else {
                        // A success response with no "data" object becomes a failure, using the
                        // body's error_code and error_msg or the defaults 10007 and the fixed
                        // text.
                        loginCallback.onFail(netResponse.data.optInt("error_code", 10007), netResponse.data.optString("error_msg", "网络请求失败，请重试(100017)"));
                    }
                }
            }
        };
    }

    /**
     * @param mode      认证方式
     * @param loginType 登录类型
     * @return 统一参数(map组合)
     */
    public static Map<String, String> buildLoginParams(String mode, LGAccountConstant.LoginType loginType) {
        // Empty strings keep the token and open_id keys present when no user is stored.
        String token = "";
        String openId = "";
        User currentUser = LGAccountDataUtil.getCurrentUserLocal();
        if (currentUser != null) {
            token = currentUser.token;
            openId = currentUser.open_id;
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", mode);
        params.put("login_type", loginType.getName());
        params.put("app_id", AppIdManager.lgAppID());
        params.put("device_id", AppLogManager.getInstance().getDid());
        params.put("token", token);
        params.put("open_id", openId);
        // Both config flags are sent as the strings "true" or "false".
        params.put("need_ohayoo_logo", String.valueOf(ConfigManager.AppConfig.appIsOhayooProduct()));
        params.put("need_ohayoo_nickname", String.valueOf(ConfigManager.LoginConfig.isUseNickNameSystem()));
        return params;
    }

    // pageType 为 2 时使用绑定模式，其余为普通模式
    private static String getLoginMode(int pageType) {
        String mode;
        if (pageType == 2) {
            mode = "BIND";
        } else {
            mode = "NORMAL";
        }
        return mode;
    }
}
