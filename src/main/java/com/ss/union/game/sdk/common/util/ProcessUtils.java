/*
 * Finds the name of the running process and tests whether the app is in the foreground.
 * getCurrentProcessName tries Application.getProcessName on API 28 and up. Then it tries a
 * reflective call on ActivityThread, then a scan of running processes by pid, and caches the first
 * non-empty answer. isMainProcess compares that name with the package name.
 */
package com.ss.union.game.sdk.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    /**
     * Empty means not yet found; a failed lookup stores null or empty here, so the whole chain
     * runs again on the next call.
     */
    private static String currentProcessName = "";

    public static boolean isMainProcess(Context context) {
        // False when no name could be found, since an empty name does not equal a non-empty
        // package name.
        return TextUtils.equals(context.getPackageName(), getCurrentProcessName());
    }

    public static String getCurrentProcessName() {
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        currentProcessName = getProcessNameFromApi28();
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        currentProcessName = getProcessNameByReflection();
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        // Last source; the result may be empty when every source fails.
        currentProcessName = getProcessNameFromActivityManager();
        return currentProcessName;
    }

    private static String getProcessNameFromApi28() {
        String processName = null;
        // Application.getProcessName exists only from API 28, so older devices get null and fall
        // through to the next source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        return processName;
    }

    @SuppressLint("PrivateApi")
    private static String getProcessNameByReflection() {
        String processName = null;
        try {
            // Loads ActivityThread without running its static initializers and calls its static
            // currentProcessName; a non-String result or any failure yields null.
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            Object result = declaredMethod.invoke(null, new Object[0]);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    private static String getProcessNameFromActivityManager() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return "";
        }
        // Matches this process's pid against the running processes; returns empty when there is no
        // context, no service, no list or no match.
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppList = am.getRunningAppProcesses();
            if (runningAppList != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName;
                    }
                }
            }
        }

        return "";
    }

    /**
     * True only when a running process named exactly as the package has FOREGROUND importance, so
     * processes with other names are not counted. A missing context, a null list or a query that
     * throws gives false.
     */
    public static boolean appIsForeground() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses;
        try {
            appProcesses = activityManager.getRunningAppProcesses();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }
}
