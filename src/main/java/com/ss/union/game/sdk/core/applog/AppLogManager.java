package com.ss.union.game.sdk.core.applog;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * AppLog 封装：设备注册、埋点、AB 配置
 */
public class AppLogManager {
    private static final AppLogManager INSTANCE = new AppLogManager();

    private final List<AppLogIdUpdateListener> idUpdateListeners = new ArrayList<>();
    private final List<AppLogAbConfigGetListener> abConfigGetListeners = new ArrayList<>();
    private String deviceId = "";
    private JSONObject abConfig;
    private boolean inited;

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    private AppLogManager() {
    }

    public synchronized void init(Context context) {
        if (inited) {
            return;
        }
        inited = true;
        AppLog.addDataObserver(new AppLog.Observer() {
            @Override
            public void onIdLoaded(String did, String iid, String ssid) {
                onDeviceIdLoaded(did);
            }

            @Override
            public void onAbConfigGet(JSONObject config) {
                onAbConfigLoaded(config);
            }
        });
        AppLog.init(context, AppIdManager.apAppID(), ConfigManager.AppConfig.appChannel());
    }

    private void onDeviceIdLoaded(String did) {
        AppLogIdUpdateListener[] listeners;
        String oldDid;
        synchronized (this) {
            if (TextUtils.isEmpty(did) || did.equals(deviceId)) {
                return;
            }
            oldDid = deviceId;
            deviceId = did;
            listeners = idUpdateListeners.toArray(new AppLogIdUpdateListener[0]);
        }
        LogUtils.log("applog device id changed : " + oldDid + " -> " + did);
        for (AppLogIdUpdateListener listener : listeners) {
            listener.onIdChanged(oldDid, did);
        }
    }

    private void onAbConfigLoaded(JSONObject config) {
        AppLogAbConfigGetListener[] listeners;
        synchronized (this) {
            abConfig = config;
            listeners = abConfigGetListeners.toArray(new AppLogAbConfigGetListener[0]);
        }
        for (AppLogAbConfigGetListener listener : listeners) {
            listener.onAbConfigGet(config);
        }
    }

    public String getDid() {
        return AppLog.getDid();
    }

    public String getIid() {
        return AppLog.getIid();
    }

    public void onEventV3(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }

    public void setHeaderInfo(Map<String, Object> headers) {
        AppLog.setHeaderInfo(headers);
    }

    /**
     * 已拿到设备ID时立即回调一次
     */
    public void registerIdUpdateListener(AppLogIdUpdateListener listener) {
        String did;
        synchronized (this) {
            if (listener == null) {
                return;
            }
            idUpdateListeners.add(listener);
            did = deviceId;
        }
        if (!TextUtils.isEmpty(did)) {
            listener.onIdChanged("", did);
        }
    }

    /**
     * 已拿到 AB 配置时立即回调一次
     */
    public void registerAbConfigGetListener(AppLogAbConfigGetListener listener) {
        JSONObject config;
        synchronized (this) {
            if (listener == null) {
                return;
            }
            abConfigGetListeners.add(listener);
            config = abConfig;
        }
        if (config != null) {
            listener.onAbConfigGet(config);
        }
    }
}
