/*
 * Routes a game's ad requests to a host client app through ChapterAdSdk, and hands banner, splash
 * and preload calls on to their own paths. showAd posts to MainThreadExecutor. showWithChecks then
 * wraps the game's listener and rejects repeat taps and a missing network. If the core SDK is not
 * yet initialized it queues the request in AdRequestCache; otherwise it calls dispatch. dispatch
 * checks, in turn, the environment, whether the host app is installed and running, ad SDK init and
 * host version, and any unmet step ends in an AdShowService tip, a dialog or AdSdkInitializer.
 * lastRequestTime is the singleton's only mutable state.
 */
package com.ss.union.game.sdk.ad.service;

import android.app.Dialog;

import com.beltaren.buyout.chapterad.ChapterAdManager;
import com.beltaren.buyout.chapterad.ChapterAdSdk;
import com.beltaren.buyout.chapterad.RewardAdParams;
import com.beltaren.buyout.chapterad.callback.AdResultListener;
import com.beltaren.buyout.chapterad.callback.InitListener;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.LoadingUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.LGBehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCModuleEnum;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.v.ad.cache.AdRequestCache;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.callback.ISplashListener;
import com.ss.union.game.sdk.v.ad.config.AdLogger;
import com.ss.union.game.sdk.v.ad.constant.AdErrorCodes;
import com.ss.union.game.sdk.v.ad.config.AdType;
import com.ss.union.game.sdk.v.ad.config.ChapterAdConfig;
import com.ss.union.game.sdk.v.ad.init.AdSdkInitializer;
import com.ss.union.game.sdk.v.ad.event.AdEventReporter;
import com.ss.union.game.sdk.v.ad.event.VClientAdEventReporter;
import com.ss.union.game.sdk.v.ad.fragment.AdInitFailTipsFragment;
import com.ss.union.game.sdk.v.ad.fragment.AdReplayTipsFragment;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveHelper;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;
import com.ss.union.game.sdk.v.core.keepalive.fragment.TryStartVFragment;

public class AdService implements IVGameAdService {
    /**
     * Time of the last accepted showAd request in milliseconds. It starts at 0, so the first
     * request passes, and it is written only when a request is accepted.
     */
    private long lastRequestTime = 0;
    private static final int PREVENT_DUPLICATE_INTERVAL_MS = 1000;

    private AdService() {
    }

    /**
     * A rejected tap does not move the window. Example: taps at 0, 600 and 1200 ms give accept,
     * reject, accept, because the 1200 ms tap is compared with 0, not with 600.
     */
    private boolean isDuplicateClick() {
        if ((System.currentTimeMillis() - this.lastRequestTime) < PREVENT_DUPLICATE_INTERVAL_MS) {
            return true;
        }
        this.lastRequestTime = System.currentTimeMillis();
        return false;
    }

    public static AdService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void showAd(final int adStyle, final IAdListener listener) {
        LogUtils.commonLog("showAd " + adStyle);
        // The checks and every listener call run from the posted task, so showAd returns before
        // any check runs.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                showWithChecks(adStyle, listener);
            }
        });
    }

    private void showWithChecks(final int adStyle, final IAdListener listener){
        String log = " adStyle = " + adStyle;
        AdLogger.log(log);
        LGBehaviourCheck.behaviour().normal(BCModuleEnum.AD, log);


        // A null listener returns before the request is reported and before lastRequestTime is
        // touched.
        if (listener == null) {
            AdLogger.log("listener cannot be null");
            LGBehaviourCheck.behaviour().error(BCError.Ad.param("2002001"));

            return;
        }

        AdEventReporter.reportAdRequest(adStyle);
        // Every later step gets this wrapper, not the raw listener. Each outcome is reported and
        // logged, exceptions from the game's callback are caught, and
        // AdRequestCache.startNextRequest still runs afterwards, whether the ad succeeded or
        // failed.
        final IAdListener wrappedListener = new IAdListener() {
            @Override
            public void onError(int code, String msg) {
                AdEventReporter.reportRewardUnlock(adStyle, false, code + "_" + msg);
                AdLogger.log("展示广告失败，请不要在onError回调中分发奖励， code = " + code + " msg = " + msg);
                LGBehaviourCheck.behaviour().error(BCError.Ad.api(code + "", msg, "", ""));
                try {
                    listener.onError(code, msg);
                } catch (Throwable e){
                    e.printStackTrace();
                }
                AdRequestCache.getInstance().startNextRequest();
            }

            @Override
            public void onSuccess(int resultAdStyle) {
                AdEventReporter.reportRewardUnlock(resultAdStyle, true, "");
                String log = "展示广告成功，您需要在onSuccess回调中分发奖励, adStyle = " + resultAdStyle;
                AdLogger.log(log);
                LGBehaviourCheck.behaviour().normal(BCModuleEnum.AD, log);
                try {
                    listener.onSuccess(resultAdStyle);
                } catch (Throwable e){
                    e.printStackTrace();
                }
                AdRequestCache.getInstance().startNextRequest();
            }
        };

        // A rejected tap goes through the wrapper too, so it is reported as a failed unlock and
        // still reaches startNextRequest.
        if (isDuplicateClick()) {
            AdLogger.log("ad preventDuplicateClick");
            wrappedListener.onError(AdErrorCodes.CODE_REQUEST_INTERVAL, AdErrorCodes.MSG_REQUEST_INTERVAL);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            AdLogger.log("ad network disable");
            wrappedListener.onError(AdErrorCodes.CODE_LOAD_FAILED, AdErrorCodes.MSG_LOAD_FAILED);
            ToastUtils.getInstance().toast("加载失败，请检查网络");
            AdEventReporter.reportNoNetTips(adStyle);
            return;
        }

        // Before the core SDK is ready, the request is stored as a Runnable in AdRequestCache.
        // dispatch runs with the same wrapper when the cache runs that Runnable.
        if (!VGameCore.isSdkInitSuccess()) {
            AdLogger.log("ad wait sdk init success");
            ToastUtils.getInstance().toast("广告加载中...");
            AdEventReporter.reportCacheRequestInit(adStyle, "SDK还未初始化完成");
            AdRequestCache.getInstance().addRequest(new Runnable() {
                @Override
                public void run() {
                    dispatch(adStyle, wrappedListener);
                }
            });
        } else {
            dispatch(adStyle, wrappedListener);
        }

    }


    /**
     * When DanJuanUtils.isRunningDanJuanVirtual is true, only chapter ad support is checked.
     * Otherwise the host app must first be installed and have a live binder.
     */
    private void dispatch(final int adStyle, final IAdListener listener) {
        if (DanJuanUtils.isRunningDanJuanVirtual()) {
            handleInVirtual(adStyle, listener);
        } else {
            checkVAppInstalled(adStyle, listener);
        }
    }

    private void checkVAppInstalled(final int adStyle, final IAdListener listener) {
        AdLogger.log("app not running in virtual");
        //如果设备没有安装vapp，返回错误信息
        if (!AppUtils.isInstalledApp(VPackageUtils.getMmyPkg())) {
            showNotInstalledTip(adStyle, listener);
        } else {
            checkVAppRunning(adStyle, listener);
        }
    }

    private void checkVAppRunning(final int adStyle, final IAdListener listener) {
        AdLogger.log("device has install v app");
        //vapp正在运行则检查广告初始化，否则尝试拉起vapp
        if (KeepAliveHelper.newInstance().isBinderAlive(GlobalApplicationUtils.getContext())) {
            AdLogger.log("v app has started");
            checkAdInit(adStyle, listener);
        } else {
            AdLogger.log("v app has died");
            tryStartVApp(adStyle, listener);
        }
    }

    /**
     * Closing the dialog hands off to AdShowService with the unable_to_lift_client reason. A
     * successful start goes straight to initAdThenShow, skipping the ChapterAdSdk.isInitSuccess
     * check. An update reminder shows the low-version tip.
     */
    private void tryStartVApp(final int adStyle, final IAdListener listener) {
        TryStartVFragment.show(new TryStartVFragment.Callback() {
            @Override
            public void onClosed() {
                AdLogger.log("TryStartVFragment close");
                AdShowService.getInstance().showAd(adStyle,
                        VClientAdEventReporter.buildParams(adStyle, "unable_to_lift_client", "游戏无法启动摸摸鱼客户端，请检查设备是否已安装最新版摸摸鱼，摸摸鱼客户端是否为运行状态，允许游戏启动摸摸鱼客户端"),
                        listener);

            }

            @Override
            public void startVSuccess() {
                initAdThenShow(adStyle, listener);
            }

            @Override
            public void remindUpdateVApp() {
                showLowVersionTip(adStyle, listener);
            }
        });

    }

    /**
     * The tip methods never call the listener themselves. They pass it to AdShowService.showAd,
     * together with a reason key and a user message built by VClientAdEventReporter.
     */
    private void showNotInstalledTip(final int adStyle, final IAdListener listener) {
        AdLogger.log("device not install v app");
        AdShowService.getInstance().showAd(adStyle,
                VClientAdEventReporter.buildParams(adStyle, "no_client_installed", "未检测到设备安装摸摸鱼，请检查设备是否已安装最新版摸摸鱼"),
                listener);
    }

    private void showLowVersionTip(final int adStyle, final IAdListener listener) {
        AdLogger.log("v app not support ad，user need to update v app");

        AdShowService.getInstance().showAd(adStyle,
                VClientAdEventReporter.buildParams(adStyle, "low_client_version", "摸摸鱼客户端版本过低，请先升级摸摸鱼客户端"),
                listener);
    }

    /**
     * If ChapterAdConfig.loadFromManifest never set the flag, it stays false, and every request
     * here gets the low-version tip.
     */
    private void handleInVirtual(final int adStyle, final IAdListener listener) {
        AdLogger.log("app running in virtual");
        //vapp不支持章节广告时提示升级
        if (!ChapterAdConfig.isSupportChapterAd()) {
            showLowVersionTip(adStyle, listener);
            return;
        }

        checkAdInit(adStyle, listener);
    }

    private void checkAdInit(final int adStyle, final IAdListener listener) {
        //广告已初始化则直接请求展示，否则先初始化
        if (ChapterAdSdk.isInitSuccess()) {
            AdLogger.log("ad init success ,request show ad");
            requestHostShow(adStyle, listener);
        } else {
            AdLogger.log("ad not init success ,request init first");
            initAdThenShow(adStyle, listener);
        }
    }

    /**
     * Both interstitial styles (4 and 7) need host version 11300 or higher. Example: version 11200
     * with style 4 ends in the low-version tip.
     */
    private void requestHostShow(final int adStyle, final IAdListener listener) {
        int vappVersion = ChapterAdSdk.getHostVersionCode();
        //插屏广告类型玩家摸摸鱼客户端版本太低，不允许请求广告
        if (adStyle == AdType.POPUP_INTERSTITIAL_AD.typeCode || adStyle == AdType.INTERSTITIAL_FULL_AD.typeCode){
            if (11300 > vappVersion) {
                showLowVersionTip(adStyle, listener);
                return;
            }
        }

        // requestAdStyle is what the host receives, but onSuccess still reports the original
        // adStyle. The game is therefore told style 7 even when the host showed style 4.
        int requestAdStyle = adStyle;
        // 客户端版本在11300到12400之间时，全屏插屏改为插屏展示
        if (adStyle == AdType.INTERSTITIAL_FULL_AD.typeCode && 11300 <= vappVersion && 12400 > vappVersion) {
            AdLogger.log("adStyle change 7 -> 4 " + vappVersion);
            requestAdStyle = AdType.POPUP_INTERSTITIAL_AD.typeCode;
        }
        AdLogger.log("Start request host app show ad");
        //请求vapp展示广告
        RewardAdParams params = new RewardAdParams(0, "", 0, requestAdStyle, "");
        // The host result is reposted to MainThreadExecutor before the listener or any dialog is
        // touched.
        ChapterAdSdk.showAd(ActivityUtils.getTopActivity(), params, new AdResultListener() {
            @Override
            public void onResult(final int result, final String msg) {
                AdLogger.log("ad play result " + result + " msg " + msg);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 counts as success. A failed reward video (style 0 or 3) whose
                        // msg AdShowService.isAdErrorMessage rejects opens the replay dialog.
                        // Every other failure passes the host's code and msg to onError.
                        if (result == 200) {
                            listener.onSuccess(adStyle);
                        } else if (AdType.isRewardVideo(adStyle) && !AdShowService.getInstance().isAdErrorMessage(msg)) {
                            showReplayTips(adStyle, listener, result, msg);
                        } else {
                            listener.onError(result, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * A fresh AdSdkInitializer allows up to 4 init attempts per call. The loading dialog is
     * dismissed before the single final result is acted on.
     */
    private void initAdThenShow(final int adStyle, final IAdListener listener) {
        Dialog loadingDialog = LoadingUtils.showDialog();
        new AdSdkInitializer(3).start(GlobalApplicationUtils.getContext(), new InitListener() {
            @Override
            public void onInitResult(int result, String msg) {
                LoadingUtils.dismissDialog(loadingDialog);
                if (result == 0) {
                    requestHostShow(adStyle, listener);
                } else {
                    // A failed init picks its response by host version. Below 10900, the
                    // low-version tip is always shown. Outside the virtual environment, the tip is
                    // also shown below TryStartVFragment.MIN_V_APP_VERSION. Only otherwise does
                    // the retry-or-exit dialog appear.
                    int vappVersion = ChapterAdSdk.getHostVersionCode();
                    if (vappVersion < 10900) {
                        showLowVersionTip(adStyle, listener);
                        return;
                    }
                    if (!DanJuanUtils.isRunningDanJuanVirtual() && vappVersion < TryStartVFragment.MIN_V_APP_VERSION) {
                        showLowVersionTip(adStyle, listener);
                        return;
                    }

                    if (listener != null) {
                        showInitFailTips(adStyle, listener, result, msg);
                    }
                }
            }
        });
    }

    // 未拿到奖励时询问玩家再看一个还是放弃奖励
    private void showReplayTips(final int adStyle, final IAdListener listener, final int result, final String msg) {
        // Retry calls requestHostShow again without re-initializing. Exit fails with the host's
        // original code and msg, so the wrapper still runs startNextRequest.
        new OperationBuilder(AdReplayTipsFragment.newInstance(new AdReplayTipsFragment.AdReplayCallback() {
            @Override
            public void onRetry() {
                requestHostShow(adStyle, listener);
            }

            @Override
            public void onExit() {
                listener.onError(result, msg);
            }
        })).show();
    }

    // 广告初始化失败时询问玩家重试还是退出
    private void showInitFailTips(final int adStyle, final IAdListener listener, final int result, final String msg) {
        // Retry re-enters initAdThenShow, which shows a new loading dialog and starts a fresh
        // retry budget.
        new OperationBuilder(AdInitFailTipsFragment.newInstance(new AdInitFailTipsFragment.AdInitFailCallback() {
            @Override
            public void onRetry() {
                initAdThenShow(adStyle, listener);
            }

            @Override
            public void onExit() {
                listener.onError(result, msg);
            }
        })).show();
    }

    private static class InstanceHolder {
        private static final AdService INSTANCE = new AdService();
    }

    /**
     * Banner and splash calls skip showAd's duplicate, network and init checks; they are only
     * posted on to their services.
     */
    @Override
    public void showBanner(final int location, final IBannerListener listener) {
        LogUtils.commonLog("showBanner");
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                BannerAdService.getInstance().show(location, listener);
            }
        });
    }

    @Override
    public void preLoadAd(final int adStyle) {
        LogUtils.commonLog("preLoadAd " + adStyle);
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                preLoadInternal(adStyle);
            }
        });
    }

    @Override
    public void showSplash(final ISplashListener listener) {
        LogUtils.commonLog("showSplash");
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                SplashAdService.getInstance().show(listener);
            }
        });
    }

    /**
     * Each unmet condition only logs and returns, since there is no listener to notify. Preloading
     * never triggers VGameCore or ChapterAdSdk init, so a call made before init does nothing.
     */
    private void preLoadInternal(int adStyle) {
        if (!VGameCore.isSdkInitSuccess()) {
            AdLogger.log(adStyle + " preLoadAd fail SDK还未初始化完成");
            return;
        }
        //广告未初始化时不预加载
        if (!ChapterAdSdk.isInitSuccess()) {
            AdLogger.log(adStyle + " preLoadAd fail ,SDK not init success");
            return;
        }

        // This is the same gate as requestHostShow. Example: version 11000 skips interstitial
        // preloads, and version 12000 preloads style 4 for a style 7 request.
        int vappVersion = ChapterAdSdk.getHostVersionCode();
        if (adStyle == AdType.POPUP_INTERSTITIAL_AD.typeCode || adStyle == AdType.INTERSTITIAL_FULL_AD.typeCode) {
            //插屏广告类型玩家摸摸鱼客户端版本太低，不允许请求广告
            if (11300 > vappVersion) {
                AdLogger.log(adStyle + " preLoadAd fail ,摸摸鱼客户端版本太低支持插屏广告");
                return;
            }
        }

        int requestAdStyle = adStyle;
        // 客户端版本在11300到12400之间时，全屏插屏改为插屏展示
        if (adStyle == AdType.INTERSTITIAL_FULL_AD.typeCode && 11300 <= vappVersion && 12400 > vappVersion) {
            AdLogger.log("adStyle change 7 -> 4 " + vappVersion);
            requestAdStyle = AdType.POPUP_INTERSTITIAL_AD.typeCode;
        }

        ChapterAdManager.getInstance().preloadAd(ActivityUtils.getTopActivity(), requestAdStyle);
    }
}
