package com.beltaren.buyout.chapterad.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.beltaren.buyout.chapterad.bean.MmyAppInfo;

import java.util.List;

public class AdUtils {

    /**
     * 游戏进程是否在前台
     */
    public static boolean isAppForeground(Activity activity) {
        if (activity == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (activity.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 解析摸摸鱼 requestAPPInfo 返回的客户端信息
     */
    public static MmyAppInfo parseAppInfo(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("VersionCode")) {
            return null;
        }
        return new MmyAppInfo(bundle.getInt("VersionCode"), bundle.getString("VersionName"), bundle.getString("PkgName"));
    }
}
