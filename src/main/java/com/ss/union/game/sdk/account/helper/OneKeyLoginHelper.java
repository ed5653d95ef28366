/*
 * Wraps a one-key login service, obtained from AuthorizeFramework, behind a lazily created
 * singleton. requestPhoneInfo fetches and caches the masked phone number and network type. A
 * 3-second main-thread timer races the service reply, and the volatile timedOut flag makes sure
 * whichever side loses is ignored. startOneKeyLogin runs the token login and forwards results only
 * while the calling activity is alive. reset cancels the service and drops the singleton, so the
 * next getInstance call builds a fresh helper. Static helpers parse codes, mask numbers and turn
 * error codes into toasts.
 */
package com.ss.union.game.sdk.account.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.bytedance.sdk.account.platform.OnekeyLoginAdapter;
import com.bytedance.sdk.account.platform.api.IOnekeyLoginService;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.AuthorizeErrorResponse;
import com.bytedance.sdk.account.platform.base.AuthorizeFramework;
import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.callback.IOneKeyLoginCallBack;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 一键登录服务类
 * 封装一键登录的相关操作
 */
public class OneKeyLoginHelper {
    /**
     * Created in getInstance and set back to null by reset.
     */
    private static OneKeyLoginHelper instance;
    private static final int TIMEOUT_MS = 3000;
    /**
     * Written by the timeout runnable and read in the service callbacks, which may run on other
     * threads. That is why it is volatile.
     */
    private volatile boolean timedOut = false;

    private static final String SERVICE_ERROR_CODE = "10002";


    // 一键登录相关
    private IOnekeyLoginService service;
    private String securityPhone;
    private String netType;

    private OneKeyLoginHelper() {
        // 一键登录功能
        service = AuthorizeFramework.getService(IOnekeyLoginService.class);
    }

    /**
     * Double-checked creation: only the first caller to enter the lock builds the instance.
     */
    public static OneKeyLoginHelper getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginHelper.class) {
                if (instance == null) {
                    instance = new OneKeyLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 请求手机信息
     */
    public void requestPhoneInfo(final IAuthorizeCallBack callBack) {
        // Cleared for each request, so a timeout from an earlier request does not block this one's
        // result.
        timedOut = false;

        // Uses the main Looper, so the timeout and callBack.onTimeout run on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        // A missing service fails at once with code 10002, before any timer is posted.
        if (service == null) {
            callBack.onFail(SERVICE_ERROR_CODE, "一键登录service没有成功初始化");
            return;
        }

        // 超时
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is set before cancel, so any reply the service still delivers is
                // discarded.
                timedOut = true;
                callBack.onTimeout();
                try {
                    service.cancel();
                } catch (Throwable ignored) {
                }
            }
        }, TIMEOUT_MS);

        AuthorizeCallback callback = new AuthorizeCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // After a timeout the caller has already received onTimeout, so a late success is
                // dropped.
                if (timedOut)
                    return;

                // Cancels the pending timeout. The null token clears everything on this handler,
                // which belongs to this request alone.
                handler.removeCallbacksAndMessages(null);
                // These values are kept on the singleton for getSecurityPhone and getNetType,
                // until reset replaces the instance.
                securityPhone = bundle.getString("security_phone");
                netType = bundle.getString("net_type");
                callBack.onSuccess(securityPhone, netType);

            }

            @Override
            public void onError(AuthorizeErrorResponse response) {
                if (timedOut)
                    return;
                handler.removeCallbacksAndMessages(null);
                callBack.onFail(response.platformErrorCode, response.platformErrorMsg);
            }
        };
        service.getPhoneInfo(callback);
    }

    /**
     * 开始一键登录
     */
    public void startOneKeyLogin(final Activity activity, final IOneKeyLoginCallBack callback) {
        if (service == null) {
            callback.onFail(SERVICE_ERROR_CODE, "一键登录service没有成功初始化");
            return;
        }
        // The callbacks below read the activity only through this weak reference.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        OnekeyLoginAdapter adapter = new OnekeyLoginAdapter(activity) {
            @Override
            public void onLoginSuccess(LoginByTicketResponse response) {
                LogUtils.log("fun_account 帐号", "一键登录成功: ");
                if (isActivityFinished()) {
                    return;
                }
                callback.onSuccess(response);
            }

            @Override
            public void onLoginError(AuthorizeErrorResponse response) {
                // Errors are logged even when the result is then dropped for a finished activity.
                logLoginError(response);
                if (isActivityFinished()) {
                    return;
                }
                callback.onFail(response.platformErrorCode, response.platformErrorMsg);
            }

            // True when the activity has been collected or is finishing. In that case the result
            // goes to neither callback.
            boolean isActivityFinished() {
                return activityRef.get() == null || activityRef.get().isFinishing();

            }
        };
        service.getAuthToken(adapter);
    }

    private void logLoginError(AuthorizeErrorResponse response) {
        try {
            LogUtils.log("fun_account 帐号", "=============一键登录失败=================>");
            LogUtils.log("fun_account 帐号", "code=" + response.platformErrorCode + ",msg=" + response.platformErrorMsg);
            LogUtils.log("fun_account 帐号", "<============一键登录失败==================");
        } catch (Throwable ignored) {

        }
    }

    /**
     * 重置服务
     */
    public void reset() {
        if (service != null) {
            service.cancel();
            service = null;
        }
        // The next getInstance call creates a new helper, which fetches the service again and
        // starts with no cached phone or network type.
        instance = null;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    public String getNetType() {
        return netType;
    }

    /**
     * Returns 0 for any unparsable input, for example null, "" or "12a".
     */
    public static int parseIntOrZero(String number) {
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Both null and "" become "". Any other text is returned unchanged.
     */
    public static String nullToEmpty(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }


    /**
     * Maps known negative codes to string resource ids. Any other code, such as -18 or 0, falls
     * back to ss_error_unknown.
     */
    public static int getErrorMessageId(int code) {
        switch (code) {
            case -12:
                return ResourceUtils.getStringIdByName("game_sdk_network_error_tips");
            case -13:
                return ResourceUtils.getStringIdByName("ss_error_connect_timeout");
            case -14:
                return ResourceUtils.getStringIdByName("ss_error_network_timeout");
            case -15:
                return ResourceUtils.getStringIdByName("ss_error_network_error");
            case -16:
                return ResourceUtils.getStringIdByName("ss_error_server_error");
            case -17:
                return ResourceUtils.getStringIdByName("ss_error_api_error");
            case -19:
                return ResourceUtils.getStringIdByName("ss_error_service_unavailable");
            default:
                return ResourceUtils.getStringIdByName("ss_error_unknown");

        }
    }

    /**
     * Keeps the first three and last four digits of each 11-digit run, so "13812345678" becomes
     * "138****5678". A null input throws inside the try and comes back as null.
     */
    public static String maskPhoneNumber(String phone) {
        try {
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } catch (Exception e) {
            return phone;

        }
    }

    /**
     * A non-empty message is shown as is. Otherwise the mapped resource text is shown with the
     * code appended: for -14, that is the ss_error_network_timeout text followed by "(-14)".
     */
    public static void showErrorToast(int code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.getInstance().toast(msg);
        } else {
            ToastUtils.getInstance()
                .toast(GlobalApplicationUtils.getContext().getResources().getString(OneKeyLoginHelper.getErrorMessageId(code)) + "(" + code + ")");
        }
    }

}
