package com.beltaren.buyout.chapterad;

import android.app.Activity;
import android.content.Context;

import com.beltaren.buyout.chapterad.bean.MmyAppInfo;
import com.beltaren.buyout.chapterad.callback.AdResultListener;
import com.beltaren.buyout.chapterad.callback.InitListener;
import com.beltaren.buyout.chapterad.callback.LogListener;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;

/**
 * 摸摸鱼章节广告入口：初始化并通过 ChapterAdManager 请求摸摸鱼客户端展示广告
 */
public class ChapterAdSdk {
    private static volatile boolean initSuccess = false;

    public static void init(Context context, int sdkVersionCode, final InitListener initListener, LogListener logListener) {
        Context appContext = context.getApplicationContext();
        long gameVersionCode = 0;
        try {
            gameVersionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (Throwable ignore) {
        }
        AdHostConfig config = new AdHostConfig(appContext, appContext.getPackageName(), gameVersionCode, sdkVersionCode, logListener);
        ChapterAdManager.getInstance().init(config, new InitListener() {
            @Override
            public void onInitResult(int code, String msg) {
                initSuccess = code == 0;
                if (initListener != null) {
                    initListener.onInitResult(code, msg);
                }
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static MmyAppInfo getAppInfo() {
        return ChapterAdManager.getInstance().getAppInfo();
    }

    /**
     * 摸摸鱼客户端版本号，取不到时为 -1
     */
    public static int getHostVersionCode() {
        try {
            MmyAppInfo appInfo = getAppInfo();
            if (appInfo != null) {
                return appInfo.getVersionCode();
            }
        } catch (Throwable ignore) {
        }
        if (DanJuanUtils.isRunningDanJuanVirtual()) {
            return DanJuanUtils.mmyAppVersionCode;
        }
        try {
            return GlobalApplicationUtils.getContext().getPackageManager().getPackageInfo(VPackageUtils.getMmyPkg(), 0).versionCode;
        } catch (Throwable e) {
            return -1;
        }
    }

    public static boolean showAd(Activity activity, RewardAdParams params, AdResultListener listener) {
        return ChapterAdManager.getInstance().showAd(activity, params, listener);
    }

    public static boolean showBannerAd(Activity activity, int location, AdResultListener listener) {
        return ChapterAdManager.getInstance().showBannerAd(activity, location, listener);
    }

    public static boolean closeBannerAd(Activity activity, String requestId) {
        return ChapterAdManager.getInstance().closeBannerAd(activity, requestId);
    }

    public static boolean showSplashAd(Activity activity, AdResultListener listener) {
        return ChapterAdManager.getInstance().showSplashAd(activity, listener);
    }
}
