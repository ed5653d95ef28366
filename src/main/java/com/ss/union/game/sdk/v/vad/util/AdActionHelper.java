package com.ss.union.game.sdk.v.vad.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.v.ad.config.AdLogger;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;
import com.ss.union.game.sdk.v.vad.model.AdModel;

/**
 * 兜底广告的点击动作：已安装则打开游戏，否则在摸摸鱼中打开落地页，没有摸摸鱼时用外部浏览器下载
 */
public class AdActionHelper {

    /**
     * 能否在摸摸鱼里打开H5落地页
     */
    public static boolean canH5Landing(AdModel model) {
        return model != null && !TextUtils.isEmpty(model.getLandingUrl()) && VPackageUtils.isInstallVApp();
    }

    public static boolean isInstalled(AdModel model) {
        return model != null && !TextUtils.isEmpty(model.getPackageName()) && AppUtils.isInstalledApp(model.getPackageName());
    }

    public static void openUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openOrDownload(Activity activity, AdModel model) {
        if (activity == null || model == null) {
            return;
        }
        if (isInstalled(model)) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(model.getPackageName());
            if (launch != null) {
                start(activity, launch);
                return;
            }
        }
        if (canH5Landing(model)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLandingUrl()));
            intent.setPackage(VPackageUtils.getMmyPkg());
            start(activity, intent);
        } else {
            openUrl(activity, model.getDownloadUrl());
        }
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Throwable e) {
            AdLogger.log("ad action start fail " + e);
        }
    }
}
