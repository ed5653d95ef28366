package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * 埋点上报
 */
public class PageStater {

    public static void onEvent(String event, Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogManager.getInstance().onEventV3(event, jsonObject);
    }

    /**
     * V1 格式埋点：tag、label、extra、value、ext_value
     */
    public static class V1 {

        public static void onEvent(String tag, String label) {
            onEvent(tag, label, "", 0, 0);
        }

        public static void onEvent(String tag, String label, String extra) {
            onEvent(tag, label, extra, 0, 0);
        }

        public static void onEvent(String tag, String label, String extra, int value) {
            onEvent(tag, label, extra, value, 0);
        }

        public static void onEvent(String tag, String label, String extra, int value, long extValue) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("label", label);
                jsonObject.put("extra", extra);
                jsonObject.put("value", value);
                jsonObject.put("ext_value", extValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLogManager.getInstance().onEventV3(tag, jsonObject);
        }
    }
}
