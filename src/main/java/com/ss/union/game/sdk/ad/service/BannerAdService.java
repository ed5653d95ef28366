/*
 * Shows a banner ad at a game-chosen position through the host app's ChapterAdSdk and passes each
 * outcome back to the game's listener. show() wraps the game listener in a callback that logs,
 * reports events and keeps the per-position record, then runs fast checks: request spacing,
 * network, position and core SDK state. If the core SDK is not ready, the request is queued in
 * AdRequestCache. Otherwise checkAndShow either hands off to AdShowService, asks the host to show
 * the ad, or initializes the ad SDK first. The singleton owns the duplicate-request timestamp and
 * the map of shown positions, and every request shares them.
 */
package com.ss.union.game.sdk.ad.service;

import android.app.Dialog;

import com.beltaren.buyout.chapterad.ChapterAdSdk;
import com.beltaren.buyout.chapterad.callback.AdResultListener;
import com.beltaren.buyout.chapterad.callback.InitListener;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.LoadingUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.LGBehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCModuleEnum;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.event.AdEventReporter;
import com.ss.union.game.sdk.v.ad.event.VClientAdEventReporter;
import com.ss.union.game.sdk.v.ad.cache.AdRequestCache;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.config.AdLogger;
import com.ss.union.game.sdk.v.ad.constant.AdErrorCodes;
import com.ss.union.game.sdk.v.ad.config.AdType;
import com.ss.union.game.sdk.v.ad.config.ChapterAdConfig;
import com.ss.union.game.sdk.v.ad.init.AdSdkInitializer;
import com.ss.union.game.sdk.v.core.VGameCore;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance, so the request timestamp and the shown-position map cover every banner
 * request in the process.
 */
class BannerAdService {
    private static final int CLICK_INTERVAL_MS = 1000;
    /**
     * Time of the last accepted request in epoch milliseconds. It starts at 0, so the first call
     * always passes the interval check.
     */
    private long lastRequestTime = 0;

    // 横幅广告，同一位置只允许显示一次
    private Map<Integer, BannerAdResult> bannerResults = new HashMap<>();

    private BannerAdService() {}

    /**
     * The JVM initializes this holder class on the first getInstance call, which creates the
     * single instance lazily.
     */
    private static final class InstanceHolder {
        static final BannerAdService INSTANCE = new BannerAdService();
    }

    static BannerAdService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void show(int location, IBannerListener listener) {
        AdLogger.log("Start show banner ad");
        LGBehaviourCheck.behaviour().normal(BCModuleEnum.AD, "收到播放Banner广告请求，location = " + location);
        // A null listener ends the request silently: no callback is made and no request event is
        // reported.
        if (listener == null) {
            AdLogger.log("listener cannot be null");
            LGBehaviourCheck.behaviour().error(BCError.Ad.param("2002001"));
            return;
        }

        // The request is reported before any check, so rejected requests are counted too.
        AdEventReporter.reportAdRequest(AdType.BANNER_AD.typeCode);

        // Each call into the game's listener is wrapped in try/catch. A throwing game callback
        // therefore cannot skip the bookkeeping around it, such as startNextRequest after
        // onAdShow.
        IBannerListener callback = new IBannerListener() {
            final int bannerLocation;

            {
                // The location is copied into the callback so onAdShow and onAdClosed update the
                // map entry for this request's position.
                bannerLocation = location;
            }

            @Override
            public void onAdClosed() {
                AdLogger.log("banner ad callback onAdClosed");
                bannerResults.remove(bannerLocation);
                try {
                    listener.onAdClosed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked() {
                AdLogger.log("banner ad callback onAdClicked");
                try {
                    listener.onAdClicked();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdShow(BannerAdResult result) {
                bannerResults.put(bannerLocation, result);
                AdEventReporter.reportRewardUnlock(AdType.BANNER_AD.typeCode, true, "");
                AdLogger.log("banner ad callback onAdShow");
                try {
                    listener.onAdShow(result);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Runs after the game listener even if that listener threw, so AdRequestCache is
                // told after every show outcome.
                AdRequestCache.getInstance().startNextRequest();
            }

            @Override
            public void onAdShowFail(int code, String message) {
                AdEventReporter.reportRewardUnlock(AdType.BANNER_AD.typeCode, false, code + "_" + message);
                AdLogger.log("banner ad callback onAdShowFail code " + code + " message " + message);
                LGBehaviourCheck.behaviour().error(BCError.Ad.api("" + code, message, "", ""));
                try {
                    listener.onAdShowFail(code, message);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Called on failure as well as success, including the early failures raised
                // directly in show().
                AdRequestCache.getInstance().startNextRequest();
            }
        };


        // For example, with a request accepted at 5000 ms, a call at 5800 fails here (800 < 1000)
        // and a call at 6000 passes.
        if (isDuplicateRequest()) {
            AdLogger.log("banner ad preventDuplicateClick");
            callback.onAdShowFail(AdErrorCodes.CODE_REQUEST_INTERVAL, AdErrorCodes.MSG_REQUEST_INTERVAL);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            AdLogger.log("banner ad network disable");
            callback.onAdShowFail(AdErrorCodes.CODE_LOAD_FAILED, AdErrorCodes.MSG_LOAD_FAILED);
            ToastUtils.getInstance().toast("加载失败，请检查网络");
            AdEventReporter.reportNoNetTips(AdType.BANNER_AD.typeCode);
            return;
        }

        // Only positions 0 and 1 are accepted; any other value fails before the SDK state is
        // checked.
        if (location != 0 && location != 1) {
            AdLogger.log("banner ad location is wrong");
            callback.onAdShowFail(AdErrorCodes.CODE_BANNER_POSITION_ERROR, AdErrorCodes.MSG_BANNER_POSITION_ERROR);
            return;
        }

        // The core SDK is not ready yet, so the request is deferred to AdRequestCache. The same
        // wrapped callback is reused when it runs, and the user sees a loading toast.
        if (!VGameCore.isSdkInitSuccess()) {
            AdLogger.log("banner ad wait sdk init success");
            ToastUtils.getInstance().toast("广告加载中...");
            AdEventReporter.reportCacheRequestInit(AdType.BANNER_AD.typeCode, "SDK还未初始化完成");
            AdRequestCache.getInstance().addRequest(new Runnable() {
                @Override
                public void run() {
                    checkAndShow(location, callback);
                }
            });
            return;
        }

        checkAndShow(location, callback);
    }

    /**
     * Runs either directly from show() or later from the queued Runnable, so the shown-position
     * check sees the map as it is at run time.
     */
    private void checkAndShow(int location, IBannerListener listener) {
        // 同一位置只展示一次
        if (bannerResults.get(location) != null) {
            AdLogger.log("banner ad had show banner ad");
            listener.onAdShowFail(AdErrorCodes.CODE_BANNER_POSITION_SHOWN, AdErrorCodes.MSG_BANNER_POSITION_SHOWN);
            return;
        }

        // When chapter ads are unsupported, an old host version or a non-virtual environment
        // applies, the request goes to AdShowService.showBanner with event params naming the
        // reason, instead of to the host SDK.
        if (!ChapterAdConfig.isSupportChapterAd()) {
            AdLogger.log("banner ad not support show ad");
            AdShowService.getInstance().showBanner(location, VClientAdEventReporter.buildParams(AdType.BANNER_AD.typeCode, "low_client_version"
                    , "摸摸鱼客户端版本过低，请先升级摸摸鱼客户端"), listener);
            return;
        }

        // A host version code below 12430 takes the same fallback as unsupported chapter ads.
        if (ChapterAdSdk.getHostVersionCode() < 12430) {
            AdLogger.log("banner ad v app version is low");
            AdShowService.getInstance().showBanner(location, VClientAdEventReporter.buildParams(AdType.BANNER_AD.typeCode, "low_client_version"
                    , "摸摸鱼客户端版本过低，请先升级摸摸鱼客户端"), listener);
            return;
        }

        if (!DanJuanUtils.isRunningDanJuanVirtual()) {
            AdLogger.log("banner ad not run in virtual env");
            AdShowService.getInstance().showBanner(location, VClientAdEventReporter.buildParams(
                    AdType.BANNER_AD.typeCode, "no_plugin_environment", "不支持在非即玩环境播放"), listener);
            return;
        }

        // If the host ad SDK is already initialized, the show request goes straight to the host;
        // otherwise initialization runs first.
        if (ChapterAdSdk.isInitSuccess()) {
            AdLogger.log("ad init success ,request show banner ad");
            requestHostShow(location, listener);
        } else {
            AdLogger.log("ad not init success ,request init first");
            initAndShow(location, listener);
        }
    }

    private void requestHostShow(int location, IBannerListener listener) {
        AdLogger.log("Start request host app show banner ad");
        // The host SDK is given the current top activity to show the banner in.
        ChapterAdSdk.showBannerAd(ActivityUtils.getTopActivity(), location, new AdResultListener() {
            @Override
            public void onResult(int code, String message) {
                AdLogger.log("banner ad play result " + code + " msg " + message);
                // Host results are posted to the main thread, so the wrapped callbacks and their
                // HashMap updates run there.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // host result codes: 30000 closed, 30001 clicked, 30002 shown
                        if (code == 30000) {
                            listener.onAdClosed();
                        } else if (code == 30001) {
                            listener.onAdClicked();
                        } else if (code == 30002) {
                            BannerAdResult result = new BannerAdResult();
                            result.location = location;
                            // The host's message string is used as the request id of a shown
                            // banner.
                            result.requestId = message;
                            listener.onAdShow(result);
                        } else {
                            // Any code other than the three listed is treated as a show failure
                            // and passed through with the host's message.
                            listener.onAdShowFail(code, message);
                        }
                    }
                });
            }
        });
    }

    private void initAndShow(int location, IBannerListener listener) {
        // A loading dialog stays up while the ad SDK initializes. It is dismissed on every init
        // result, before success or failure is handled.
        Dialog dialog = LoadingUtils.showDialog();
        new AdSdkInitializer(3).start(GlobalApplicationUtils.getContext(), new InitListener() {
            @Override
            public void onInitResult(int code, String message) {
                LoadingUtils.dismissDialog(dialog);
                // A result code of 0 means init succeeded, and the show request then goes to the
                // host; any other code is reported as a show failure.
                if (code == 0) {
                    requestHostShow(location, listener);
                } else if (listener != null) {
                    listener.onAdShowFail(code, message);
                }
            }
        });
    }

    /**
     * Rejected calls do not update lastRequestTime, so the 1000 ms window is measured from the
     * last accepted request.
     */
    private boolean isDuplicateRequest() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRequestTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastRequestTime = currentTime;
        return false;
    }
}
