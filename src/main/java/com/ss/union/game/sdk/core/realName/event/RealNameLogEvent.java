/*
 * Builds and sends the analytics events for real-name verification. Show, click and result events
 * each put one entry into a map under the shared event type and pass it to PageStater.onEvent. The
 * window-close events instead go through PageStater.V1.onEvent with a numeric last parameter. The
 * static codeMap turns RealNameFragment window types into the source code sent with a close click,
 * so the type constants in that fragment and the keys here must agree. Every method is static, and
 * the only state is codeMap, which is filled once when the class loads.
 */
package com.ss.union.game.sdk.core.realName.event;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

import java.util.HashMap;
import java.util.Map;

public class RealNameLogEvent {
    public static final String REAL_NAME_EVENT_TYPE_VALUE = "ohayoo_sdk_realname";

    public static final String REAL_NAME_EVENT_KEY_SHOW = "realname_show";
    public static final String REAL_NAME_EVENT_KEY_RESULT = "realname_result";

    public static final String REAL_NAME_EVENT_VALUE_WINDOW_ZHUDONG = "realname_window_zhudong";
    public static final String REAL_NAME_EVENT_VALUE_CHOSE_ZHUDONG = "realname_chose_zhudong";
    public static final String REAL_NAME_EVENT_VALUE_LOGIN_ZHUDONG = "realname_login_zhudong";
    public static final String REAL_NAME_EVENT_VALUE_LOGIN_BEIDONG = "realname_login_beidong";
    public static final String REAL_NAME_EVENT_VALUE_CHOSE_BEIDONG = "realname_chose_beidong";
    public static final String REAL_NAME_EVENT_VALUE_WINDOW_BEIDONG = "realname_window_beidong";
    public static final String REAL_NAME_EVENT_VALUE_SUCCESS_ADULT = "realname_success_adult";
    public static final String REAL_NAME_EVENT_VALUE_SUCCESS_MINOR = "realname_success_minor";
    public static final String REAL_NAME_EVENT_VALUE_FAIL = "realname_fail";
    public static final String REAL_NAME_EVENT_VALUE_MINOR_WNDOW = "minor_window";
    public static final String REAL_NAME_EVENT_VALUE_ADULT_WINDOW = "adult_window";
    private static final String WINDOW_CLOSE_OR_NOT_KEY = "window_close_or_not";
    private static final String CLICK_BUTTON_KEY = "click_button";
    private static final String REAL_NAME_WINDOW_CLOSE_OR_NOT_KEY = "real_name_window_close_or_not";
    private static final String CLICK_CLOSE_REAL_NAME_WINDOW_KEY = "click_close_real_name_window";

    // 弹窗类型 -> 上报用的来源编码
    private static Map<Integer, Integer> codeMap = new HashMap<>();

    static {
        codeMap.put(RealNameFragment.TYPE_DEVICE_REAL_NAME_AFTER_INIT, 1);
        codeMap.put(RealNameFragment.TYPE_ACCOUNT_REAL_NAME_ALTER_LOGIN, 2);
        codeMap.put(RealNameFragment.TYPE_AFTER_GUEST_LOGIN, 3);
        codeMap.put(RealNameFragment.TYPE_CREATE_GUEST_FAIL, 4);
        codeMap.put(RealNameFragment.KEY_TYPE_VISITOR_TIME_LIMITED, 5);
        codeMap.put(RealNameFragment.TYPE_TEENAGER_ANTI_ADDI, 6);
        codeMap.put(RealNameFragment.KEY_TYPE_22_POINT_REAL_NAME_TEENAGER, 6);
        codeMap.put(RealNameFragment.KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER, 6);
        codeMap.put(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER, 7);
        codeMap.put(RealNameFragment.KEY_TYPE_FROM_PAY, 8);
    }

    /**
     * Picks between the account and device close configs by login state, the same choice
     * RealNameFragment.initArgument falls back to. The last argument encodes that state as 2 for
     * logged in and 1 for device only. For example, with no user logged in and a closable device
     * window, it sends value close with 1.
     */
    public static void onWindowCloseOrNotConfig() {
        boolean isLogined = !ConfigManager.LoginConfig.isNoUserLogin();
        boolean windowCanClose;
        if (isLogined) {
            windowCanClose = GameOptionConfig.GameOption.AntiAddiction.Account.isRealNameWindowCanClose();
        } else {
            windowCanClose = GameOptionConfig.GameOption.AntiAddiction.Device.isRealNameWindowCanClose();
        }
        long loginType = isLogined ? 2L : 1L;
        RealNameLogEvent.logEvent(WINDOW_CLOSE_OR_NOT_KEY, REAL_NAME_WINDOW_CLOSE_OR_NOT_KEY, windowCanClose ? "close" : "cannot_close", loginType);
    }

    /**
     * bundleType must be a key of codeMap. For any other value get returns null, and unboxing that
     * to long throws NullPointerException. For example KEY_TYPE_FROM_PAY (109) is sent as 8.
     */
    public static void closeRealNameWindow(int bundleType) {
        RealNameLogEvent.logEvent(CLICK_BUTTON_KEY, CLICK_CLOSE_REAL_NAME_WINDOW_KEY, "", codeMap.get(bundleType));
    }

    /**
     * Sends through the V1 channel with the code argument fixed at 0; logEventWithCode lets the
     * caller supply that code instead.
     */
    private static void logEvent(String type, String key, String value, long ohayooParam) {
        PageStater.V1.onEvent(type, key, value, 0, ohayooParam);
    }

    private static void logEventWithCode(String type, String key, String value, int code, long ohayooParam) {
        PageStater.V1.onEvent(type, key, value, code, ohayooParam);
    }

    // 设备实名认证弹出 被动
    public static void deviceRealNameWindowShowBeiDong() {
        reportShow(REAL_NAME_EVENT_VALUE_WINDOW_BEIDONG);
    }

    // 账号实名认证弹出 被动 非游客
    public static void accountNonGuestRealNameWindowShowBeiDong() {
        reportShow("realname_window_login_nontourist");
    }

    // 账号实名认证弹出 被动 游客
    public static void accountGuestRealNameWindowShowBeiDong() {
        reportShow("realname_window_login_tourist");
    }

    /**
     * Each call sends a one-entry map from realname_show to the given value; the three
     * passive-show helpers above differ only in that value.
     */
    public static void reportShow(String type) {
        Map<String, String> map = new HashMap<>();
        map.put(REAL_NAME_EVENT_KEY_SHOW, type);
        PageStater.onEvent(REAL_NAME_EVENT_TYPE_VALUE, map);
    }

    // 实名认证窗口输入姓名点击
    public static void realNameWindowNameInputClick() {
        sendClickEvent("realname_name_input");
    }

    // 实名认证窗口输入身份证号点击
    public static void realNameWindowIDNumberInputClick() {
        sendClickEvent("realname_ID_number_input");
    }

    // 实名认证窗口提交按钮点击
    public static void realNameWindowSubmitClick() {
        sendClickEvent("realname_submit");
    }

    /**
     * Same shape as reportShow but keyed by realname_click, so show and click events share the
     * event type and differ only by key.
     */
    private static void sendClickEvent(String value) {
        Map<String, String> map = new HashMap<>();
        map.put("realname_click", value);
        PageStater.onEvent(REAL_NAME_EVENT_TYPE_VALUE, map);
    }

    /**
     * Reports only success, split by age into two result values under the same realname_result
     * key; the fragment calls this only for server results.
     */
    public static void reportRealNameSuccess(boolean isAdult) {
        Map<String, String> map = new HashMap<>();
        if (isAdult) {
            map.put(REAL_NAME_EVENT_KEY_RESULT, REAL_NAME_EVENT_VALUE_SUCCESS_ADULT);
        } else {
            map.put(REAL_NAME_EVENT_KEY_RESULT, REAL_NAME_EVENT_VALUE_SUCCESS_MINOR);
        }
        PageStater.onEvent(REAL_NAME_EVENT_TYPE_VALUE, map);
    }

    /**
     * The reason is appended to a fixed prefix, so a fragment failure with code 40003 arrives as
     * realname_fail_40003.
     */
    public static void reportRealNameFail(String reason) {
        Map<String, String> map = new HashMap<>();
        map.put(REAL_NAME_EVENT_KEY_RESULT, "realname_fail_" + reason);
        PageStater.onEvent(REAL_NAME_EVENT_TYPE_VALUE, map);
    }
}
