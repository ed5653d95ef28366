package com.ss.union.game.sdk.core.apm;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 性能监控：自定义异常上报与 tag
 */
public class ApmHelper {
    private static final Map<String, String> tags = new HashMap<>();
    private static String apmAppId = "";

    public static void init(String appId) {
        apmAppId = appId == null ? "" : appId;
        LogUtils.log("apm init, aid = " + apmAppId);
    }

    public static void reportException(String name, String stacktrace) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("apm_aid", apmAppId);
            params.put("name", name);
            params.put("stacktrace", stacktrace);
            synchronized (tags) {
                params.put("tags", new JSONObject(tags));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.log("apm report exception : " + name);
        AppLogManager.getInstance().onEventV3("apm_custom_exception", params);
    }

    public static void addApmTags(String name, String tag) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        synchronized (tags) {
            tags.put(name, tag);
        }
    }
}
