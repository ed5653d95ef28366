package com.ss.union.game.sdk.core.deviceInfo.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONObject;

/**
 * 游戏应用信息
 */
public class AppInfoHelper {

    /**
     * 把游戏的应用信息（app id、名称、包名、版本）加到 json 中
     */
    public static JSONObject insertAppInfoToJsonObject(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            Context context = GlobalApplicationUtils.getContext();
            json.put("app_id", AppIdManager.lgAppID());
            json.put("app_name", ConfigManager.AppConfig.appName());
            json.put("package_name", context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("app_version", info.versionName);
            json.put("app_version_code", info.versionCode);
        } catch (Exception ignore) {
        }
        return json;
    }
}
