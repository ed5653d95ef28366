/*
 * Trades an authorization receipt for a User by POSTing to either the login or the bind endpoint,
 * then reports the outcome twice on the main thread. The per-call callback is notified first, then
 * the subclass's own onSuccess or onFailure. authorize builds the request from app id, package
 * name, device id and receipt, and bind mode adds the current game identity. Network errors,
 * unusable response bodies and exceptions thrown while building the request all end in
 * notifyFailure.
 */
package com.ss.union.game.sdk.vcenter.account.authorization;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.account.callback.AuthorizationCallback;
import com.ss.union.game.sdk.vcenter.settings.AuthorizationReceipt;

import java.util.Objects;

import org.json.JSONObject;

public abstract class AuthorizationRequester implements AuthorizationCallback {

    /**
     * Both endpoint paths are resolved once, when the class loads.
     */
    private static String loginPath = LGUris.path("/game_sdk/light_game/galaxy/authorized_login");
    private static String bindPath = LGUris.path("/game_sdk/light_game/galaxy/authorized_bind");

    // mode 2 is a bind request, anything else is a login request
    private String getPath(int mode) {
        return mode == 2 ? bindPath : loginPath;
    }

    /**
     * A null receipt makes getReceipt throw inside the try, which reports failure with code -1 and
     * a "request execution failed" message instead of throwing to the caller.
     */
    public final void authorize(AuthorizationReceipt receipt, int mode, AuthorizationCallback callback) {
        try {
            ACoreRequestPost request = CoreNetClient.post(getPath(mode));
            request.param("app_id", AppIdManager.lgAppID());
            request.param("package", GlobalApplicationUtils.getContext().getPackageName());
            request.param("device_id", AppLog.getDid());
            request.param("receipt", receipt.getReceipt());
            // Bind mode attaches the locally stored game open_id and token; with no local user the
            // request is still sent without them.
            if (mode == 2) {
                User user = LGAccountDataUtil.getCurrentUserLocal();
                if (user != null) {
                    request.param("game_open_id", user.open_id);
                    request.param("game_token", user.token);
                }
            }
            // Both network outcomes end in notifyFailure or notifySuccess, which hand the result
            // to the main thread.
            request.api(new ICoreNetCallback() {
                @Override
                public void onNetError(ICoreNetRequest iCoreNetRequest, CoreNetResponse coreNetResponse) {
                    // The request and response are cast to the typed forms the helper methods
                    // declare.
                    handleError((ACoreRequestPost) iCoreNetRequest, coreNetResponse);
                }

                @Override
                public void onNetSuccess(ICoreNetRequest iCoreNetRequest, CoreNetResponse coreNetResponse) {
                    handleSuccess((ACoreRequestPost) iCoreNetRequest, coreNetResponse);
                }

                public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                    // The same text is passed as both message and data.
                    String fail = "请求失败: " + response.message();
                    notifyFailure(mode, response.code(), fail, fail, callback);
                }

                public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                    // These defaults apply when the body is empty, cannot be parsed, or reports
                    // success without a usable user: code -1 and a fixed "request succeeded but
                    // user=null" message.
                    int code = -1;
                    User user = null;
                    String error = "请求成功，解析成user=null";
                    if (!TextUtils.isEmpty(response.httpBody)) {
                        try {
                            JSONObject json = new JSONObject(response.httpBody);
                            // getString throws when "message" is absent; the catch then leaves the
                            // defaults in place.
                            String message = json.getString("message");
                            // Only an exact "success" counts; any other message takes error_code
                            // and error_msg, where optInt gives 0 and optString gives "" if the
                            // field is missing.
                            if ("success".equals(message)) {
                                // The body is parsed a second time here; a body of
                                // {"message":"success"} without "data" makes requireNonNull throw,
                                // so the result is failure with code -1 and the default message.
                                JSONObject data = new JSONObject(response.httpBody).optJSONObject("data");
                                Objects.requireNonNull(data);
                                user = User.parseUser(data);
                            } else {
                                code = json.optInt("error_code");
                                error = json.optString("error_msg");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A non-null user is the only route to success.
                    if (user==null){
                        notifyFailure(mode,code,error,error,callback);
                    }else{
                        notifySuccess(mode,user,callback);
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions raised while building or sending the request, before any network
            // callback exists.
            VLog.Account.d("执行网络请求错误: " + e.getMessage());
            String error = "请求执行失败: " + e.getMessage();
            notifyFailure(mode, -1, error, error, callback);
        }
    }

    private void notifyFailure(int mode, int code, String message, String data, AuthorizationCallback callback) {
        // The caller's callback runs first, guarded so its exception cannot stop the subclass's
        // onFailure, which itself is not wrapped in a try.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onFailure(mode, code, message, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AuthorizationRequester.this.onFailure(mode, code, message, data);
            }
        });
    }

    /**
     * Same order as notifyFailure: the guarded per-call callback first, then the subclass's
     * onSuccess.
     */
    private void notifySuccess(int mode, User user, AuthorizationCallback callback) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(mode, user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AuthorizationRequester.this.onSuccess(mode, user);
            }
        });
    }

}
