/*
 * Records whether the host supports chapter ads, read from the boolean meta-data
 * is_support_chapter_ad in the app's own manifest. Until loadFromManifest succeeds, the answer is
 * false.
 */
package com.ss.union.game.sdk.v.ad.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChapterAdConfig {
    private static boolean supportChapterAd = false;

    public static void loadFromManifest(Context context) {
        // Any failure, such as a missing meta-data bundle, leaves the flag unchanged.
        try {
            String pkgName = context.getPackageName();
            Bundle metaData = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData;
            supportChapterAd = metaData.getBoolean("is_support_chapter_ad", false);
            AdLogger.log("vapp is support ad = " + supportChapterAd);
        } catch (Throwable e){
        }
    }

    public static boolean isSupportChapterAd(){
        return supportChapterAd;
    }
}
