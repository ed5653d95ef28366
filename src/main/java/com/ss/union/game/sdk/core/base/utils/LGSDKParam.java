/*
 * Builds the map of common parameters attached to requests: platform and version, app ids, runtime
 * environment, engine, server environment, optional user id, and extra pairs. Platform, version
 * and the extra pairs are read reflectively from a class looked up by name. Each reflective read
 * falls back quietly when the class or method is unavailable.
 */
package com.ss.union.game.sdk.core.base.utils;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.core.base.account.info.AccountUid;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.v.core.VGameBuildInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有接口公共参数
 */
public class LGSDKParam {
    private static final String KEY_SDK_PLATFORM_RUNNING_ENV = "lg_sdk_platform_running_env";
    public static final String KEY_SDK_ENGINE = "lg_sdk_engine";

    private static final String KEY_SDK_PLATFORM_KEY = "lg_sdk_real_platform";

    // 平台的版本号
    private static final String KEY_SDK_PLATFORM_VERSION_KEY = "lg_sdk_real_platform_version";

    private static final String KEY_SDK_PLATFORM_APPLOG_ID = "lg_sdk_platform_aid";

    private static final String KEY_SDK_PLATFORM_OHAYOO_ID = "lg_sdk_platform_vid";

    public static final String KEY_SDK_PLATFORM_UID = "lg_sdk_platform_uid";

    private static final String KEY_SDK_PLATFORM_SERVER_ENV = "lg_sdk_platform_server_env";

    /**
     * Calls the static `platform` method found by reflection. An empty result or any throwable
     * falls back to "V_SDK".
     */
    private static String sdkPlatform(){
        try {
            String platform = Reflect.onClass("com.ss.union.game.sdk.common.platform.a").call("platform").get();
            if(!TextUtils.isEmpty(platform))
                return platform;
        }catch (Throwable ignore){
        }

        return "V_SDK";
    }

    /**
     * Same lookup as `sdkPlatform` but with the `version` method. The fallback is the build's
     * version code as a string.
     */
    private static String sdkVersion(){
        try {
            String version = Reflect.onClass("com.ss.union.game.sdk.common.platform.a").call("version").get();
            if(!TextUtils.isEmpty(version))
                return version;
        }catch (Throwable ignore){
        }
        return String.valueOf(VGameBuildInfo.VERSION_CODE);
    }

    /**
     * A new map is built on each call, so callers may modify it freely.
     */
    public static Map<String, String> commonParam(){
        Map<String, String> params = new HashMap<>();
        params.put(KEY_SDK_PLATFORM_KEY, sdkPlatform());

        params.put(KEY_SDK_PLATFORM_VERSION_KEY, sdkVersion());

        params.put(KEY_SDK_PLATFORM_APPLOG_ID, AppIdManager.apAppID());

        params.put(KEY_SDK_PLATFORM_OHAYOO_ID, AppIdManager.lgAppID());

        // The value comes from `DanJuanUtils`: "0" before its `init` runs, and "-1" when the
        // meta-data key is missing.
        params.put("MMY_App_Version", ""+DanJuanUtils.mmyAppVersionCode);

        params.put(KEY_SDK_PLATFORM_RUNNING_ENV, DanJuanUtils.isRunningDanJuanVirtual() ? "VIRTUAL" : "DEVICE");

        params.put(KEY_SDK_ENGINE, SDKEngineUtils.engine());

        params.put(KEY_SDK_PLATFORM_SERVER_ENV, LGUris.getServerEnv());


        // The uid key is added only when an account uid exists, so requests made before login lack
        // it.
        Long uid = AccountUid.currentUid();
        if(uid != null){
            params.put(KEY_SDK_PLATFORM_UID, ""+uid);
        }

        //获取客户端自定义透传参数
        try {
            // These pairs are applied last, so they override built-in keys. For example, a custom
            // "lg_sdk_engine" entry replaces the engine value. Any failure in the lookup is
            // ignored and the map is returned without extras.
            Map<String,String> customParams = Reflect.onClass("com.ss.union.game.sdk.common.platform.a").call("param").get();
            if(customParams != null && customParams.size() > 0){

                for(Map.Entry<String, String> entry : customParams.entrySet()){
                    if(entry != null){
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }catch (Throwable ignore){

        }
        return params;
    }
}
