/*
 * Entry point of the ad module. A private setup routine starts the chapter ad SDK with a result
 * listener, then loads ad settings from the manifest and registers the request cache with core SDK
 * init. The public accessor returns the shared ad service singleton. The listener only logs host
 * app details once the chapter SDK reports success.
 */
package com.ss.union.game.sdk.v.ad;

import android.content.Context;

import com.beltaren.buyout.chapterad.bean.MmyAppInfo;
import com.beltaren.buyout.chapterad.ChapterAdSdk;
import com.beltaren.buyout.chapterad.callback.InitListener;
import com.ss.union.game.sdk.v.ad.cache.AdRequestCache;
import com.ss.union.game.sdk.v.ad.config.AdLogger;
import com.ss.union.game.sdk.v.ad.config.ChapterAdConfig;
import com.ss.union.game.sdk.v.ad.init.AdSdkInitializer;
import com.ss.union.game.sdk.ad.service.AdService;
import com.ss.union.game.sdk.ad.service.IVGameAdService;

/**
 * 提供广告服务
 */
public class VGameAd {


    /**
     * 初始化SDK
     */
    private static void init(Context appContext) {
        // The listener ignores the result code and message and checks ChapterAdSdk.isInitSuccess()
        // itself, so app info is logged only on a successful init.
        new AdSdkInitializer(0).start(appContext, new InitListener() {
            @Override
            public void onInitResult(int result, String message) {
                // 打印摸摸鱼app信息
                if (ChapterAdSdk.isInitSuccess()) {
                    printVAppInfo();
                }
            }
        });
        // Manifest loading and cache registration are called after start returns, not from inside
        // the listener, so they do not wait for the init result.
        ChapterAdConfig.loadFromManifest(appContext);
        AdRequestCache.getInstance().init();
    }

    private static void printVAppInfo() {
        // Any Throwable from reading or printing the app info is caught and logged, so a logging
        // failure cannot escape into the init listener.
        try {
            MmyAppInfo vAppInfo = ChapterAdSdk.getAppInfo();
            if (vAppInfo != null) {
                AdLogger.log("v app info：" + vAppInfo.getPackageName() + " VersionName " + vAppInfo.getVersionName() +
                        " VersionCode " + vAppInfo.getVersionCode());
            } else {
                AdLogger.log("get v app info null");
            }
        } catch (Throwable throwable) {
            AdLogger.log("get v app info fail " + throwable.getMessage());
        }
    }

    /**
     * 获取广告服务
     *
     * @return 广告服务
     */
    public static IVGameAdService getAdService() {
        // Every call returns the same AdService instance, exposed through the IVGameAdService
        // interface.
        return AdService.getInstance();
    }
}
