package com.ss.union.game.sdk.redemptionCode.report;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换码事件上报
 */
public class RedemptionCodeReporter {

    private static final String EVENT_NAME = "redemption_code";

    public static void onInquireRequest() {
        report("inquire_request", "");
    }

    public static void onInquireFail(int code) {
        report("inquire_fail", String.valueOf(code));
    }

    public static void onConfirmSuccess() {
        report("confirm_success", "");
    }

    public static void onConfirmFail(int code) {
        report("confirm_fail", String.valueOf(code));
    }

    private static void report(String action, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("code", code);
        PageStater.onEvent(EVENT_NAME, map);
    }
}
