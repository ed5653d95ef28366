/*
 * Finds which installed package the keep-alive and ad code should talk to, and checks APK
 * native-library folders. initMmyPkg queries for activities that handle a fixed intent action. It
 * replaces the default package only when that default is not among the results. getMmyPkg then
 * supplies the chosen name to the binding and launch code.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VPackageUtils {
    private static final String TAG = "VPackageUtils";
    /**
     * Default target package. It is changed only by initMmyPkg.
     */
    private static String mmyPkg = "com.beltaren.havefun";

    /**
     * Returns false at the first entry whose path contains "lib/armeabi", or when the archive
     * cannot be read. It returns true otherwise, including for an APK with no native libraries at
     * all.
     */
    public static boolean is64Abi(File apkFile) {
        try (ZipFile zipFile = new ZipFile(apkFile)) {
            Enumeration<? extends ZipEntry> entriesEnumeration = zipFile.entries();
            ZipEntry zipEntry;

            while (entriesEnumeration.hasMoreElements()) {
                zipEntry = entriesEnumeration.nextElement();

                String zipEntryName = zipEntry.getName();

                if (zipEntryName.contains("lib/armeabi") ||
                        zipEntryName.contains("lib/armeabi-v7a"))
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }



    /**
     * Always returns a non-null list. It is empty for a null context, a null PackageManager or a
     * query failure.
     */
    public static List<String> getAllMmyPkg(Context context) {
        List<String> allMmyPkg = new ArrayList<>();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    // MATCH_DEFAULT_ONLY keeps only activities that accept the default category.
                    // The order of the list is whatever PackageManager returns.
                    List<ResolveInfo> resolves = pm.queryIntentActivities(new Intent("momoyu.intent.ad.MmyAdActivity"), PackageManager.MATCH_DEFAULT_ONLY);
                    LogUtils.log(TAG,  "allMmyPkg = " + resolves);
                    for (ResolveInfo resolveInfo:resolves){
                        allMmyPkg.add(resolveInfo.activityInfo.packageName);
                        LogUtils.log(TAG, resolveInfo.activityInfo.packageName);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return allMmyPkg;
            }
        }
        LogUtils.log(TAG,"activity == null " + (context == null));
        if (context != null) {
            LogUtils.log(TAG,"activity.getPackageManager() == null " + (context.getPackageManager() == null));
        }

        return allMmyPkg;
    }


    public static void initMmyPkg(Context context) {
        List<String> allMmyPkg = getAllMmyPkg(context);
        // Example: results [a, b] set the package to a. Results [a, default] or [] leave the
        // default in place. So the default always wins when it is installed.
        if (allMmyPkg != null&&!allMmyPkg.isEmpty() && !allMmyPkg.contains("com.beltaren.havefun")){
            mmyPkg = allMmyPkg.get(0);
        }

        LogUtils.log(TAG, "多包共存时通信包 MmyPkg" + mmyPkg);
    }


    public static String getMmyPkg() {
        return mmyPkg;
    }


    /**
     * Checks whichever package is currently chosen, so the result depends on whether initMmyPkg
     * ran first.
     */
    public static boolean isInstallVApp() {
        return AppUtils.isInstalledApp(getMmyPkg());
    }

}
