/*
 * Reads app meta-data once at start-up to tell whether the app runs inside the virtual environment
 * marked by the "danjuan_virtual_machine_mark" key. It also reads a version code and package name
 * that other code reads from the public static fields. `reportEvent` sends an event only when that
 * environment was detected.
 */
package com.ss.union.game.sdk.core.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;

import java.util.HashMap;
import java.util.Map;

public class DanJuanUtils {
    public static final String TAG="DAN_JUAN";

    private static boolean isRunningVirtual= false;
    /**
     * Holds 0 until `init` runs, and -1 when `init` ran but the meta-data key is absent.
     */
    public static int mmyAppVersionCode;

    public static String mmyPkgName = "";


    /**
     * A missing meta-data bundle is replaced by an empty one, so lookups return null or defaults
     * instead of throwing. Any throwable, such as the package not being found, is swallowed and
     * leaves earlier values in place. `VPackageUtils.initMmyPkg` runs in every case, after
     * `mmyPkgName` has been set.
     */
    public static void init(Context context){
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                appInfo.metaData = new Bundle();
            }
            String mark = appInfo.metaData.getString("danjuan_virtual_machine_mark");
            if (mark != null && mark.equals("com.bd.ad.v.game.center")) {
                // Only ever set to true here, so a later call never clears an earlier detection.
                isRunningVirtual = true;
            }
            LogUtils.log(TAG,"is running in danjuan virtual = "+isRunningVirtual);


            mmyAppVersionCode = appInfo.metaData.getInt("mmy_app_version_code", -1);
            LogUtils.log(TAG,"mmy_app_version_code = "+mmyAppVersionCode);


            mmyPkgName = appInfo.metaData.getString("mmy_pkg_name");
            // A missing or empty value falls back to the fixed default package name.
            if(TextUtils.isEmpty(mmyPkgName)){
                mmyPkgName = "com.beltaren.havefun";
            }
            LogUtils.log(TAG,"mmyPkgName = "+mmyPkgName);


        }catch (Throwable ignore){
        }

        VPackageUtils.initMmyPkg(context);
    }

    public static boolean isRunningDanJuanVirtual(){
        return isRunningVirtual;
    }

    /**
     * Does nothing outside the virtual environment or when the configured app name is empty.
     * Otherwise it sends "danjuan_request" with the app name as its single parameter.
     */
    public static void reportEvent(){
        if(isRunningVirtual){
            String appName = ConfigManager.AppConfig.appName();
            if(!TextUtils.isEmpty(appName)){
                Map<String, String> params = new HashMap<>();
                params.put("ohayoo_sdk_danjuan", appName);

                PageStater.onEvent("danjuan_request", params);
            }
        }
    }
}
