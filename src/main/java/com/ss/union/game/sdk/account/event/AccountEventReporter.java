package com.ss.union.game.sdk.account.event;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * 帐号模块的埋点上报
 */
public class AccountEventReporter {

    public static void reportLoginNormal() {
        event("login_normal", params());
    }

    /**
     * 登录结果
     *
     * @param method 登录方式
     */
    public static void reportLoginResult(String method, boolean success, int code) {
        Map<String, String> params = params();
        params.put("login_method", method);
        params.put("result", success ? "success" : "fail");
        params.put("error_code", String.valueOf(code));
        event("login_result", params);
    }

    public static void reportResult(String event, boolean success) {
        Map<String, String> params = params();
        params.put("result", success ? "success" : "fail");
        event(event, params);
    }

    /**
     * 取消登录，type：1 登录，2 绑定，3 切换帐号
     */
    public static void reportCancel(int type) {
        Map<String, String> params = params();
        params.put("type", String.valueOf(type));
        event("login_cancel", params);
    }

    public static void reportClick(String button) {
        Map<String, String> params = params();
        params.put("button", button);
        event("click_button", params);
    }

    public static void reportClickDetail(String event, String method) {
        Map<String, String> params = params();
        params.put("login_method", method);
        event(event, params);
    }

    public static void reportWindowShow(String window) {
        Map<String, String> params = params();
        params.put("window", window);
        event("window_show", params);
    }

    public static void onUnbindStart() {
        stage("unbind_account", "start", null);
    }

    public static void onUnbindFail() {
        stage("unbind_account", "fail", null);
    }

    public static void onUnbindSuccess() {
        stage("unbind_account", "success", null);
    }

    public static void onCloseAccountStart(String loginType) {
        stage("close_account", "start", loginType);
    }

    public static void onCloseAccountFail(String loginType) {
        stage("close_account", "fail", loginType);
    }

    public static void onCloseAccountSuccess(String loginType) {
        stage("close_account", "success", loginType);
    }

    private static void stage(String event, String stage, String loginType) {
        Map<String, String> params = params();
        params.put("stage", stage);
        if (loginType != null) {
            params.put("login_type", loginType);
        }
        event(event, params);
    }

    private static Map<String, String> params() {
        return new HashMap<>();
    }

    private static void event(String event, Map<String, String> params) {
        try {
            PageStater.onEvent(event, params);
        } catch (Throwable ignore) {
        }
    }
}
