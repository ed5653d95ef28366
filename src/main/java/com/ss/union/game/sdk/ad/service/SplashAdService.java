/*
 * Shows a splash ad through the host app's ChapterAdSdk and relays its events to the game's
 * listener. show() wraps the game listener for logging and event reporting, then applies a chain
 * of gates. Gates that mean "no splash for now" also call onJumpGamePage so the game moves on to
 * its main page. A new-user rule reads a free count from game config and compares it with a
 * persisted launch counter. A per-process flag allows only one shown splash. When every gate
 * passes, the host is asked to show the ad, after initializing the ad SDK if needed.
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
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.LGBehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCModuleEnum;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.v.ad.event.AdEventReporter;
import com.ss.union.game.sdk.v.ad.callback.ISplashListener;
import com.ss.union.game.sdk.v.ad.config.AdLogger;
import com.ss.union.game.sdk.v.ad.constant.AdErrorCodes;
import com.ss.union.game.sdk.v.ad.config.AdType;
import com.ss.union.game.sdk.v.ad.config.ChapterAdConfig;
import com.ss.union.game.sdk.v.ad.init.AdSdkInitializer;
import com.ss.union.game.sdk.v.core.VGameCore;

class SplashAdService {
    private static final int CLICK_INTERVAL_MS = 1000;
    private long lastRequestTime = 0;
    // 开屏广告是否已经展示过，只能展示一次
    private boolean splashShown = false;

    private SplashAdService() {
    }

    private static final class InstanceHolder {
        static final SplashAdService INSTANCE = new SplashAdService();
    }

    static SplashAdService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Unlike the banner flow, an uninitialized core SDK fails at once instead of being queued, and
     * the request event is reported after the wrapper is built.
     */
    public void show(ISplashListener listener) {
        AdLogger.log("Start show splash ad");
        LGBehaviourCheck.behaviour().normal(BCModuleEnum.AD,"收到播放开屏广告请求");
        if (listener == null) {
            AdLogger.log("listener cannot be null");
            LGBehaviourCheck.behaviour().error(BCError.Ad.param("2002001"));
            return;
        }

        // Each call into the game's listener is wrapped in try/catch so an exception from the game
        // is printed rather than thrown back into the SDK or host flow.
        ISplashListener callback = new ISplashListener() {
            @Override
            public void onAdClicked() {
                AdLogger.log("splash ad callback onAdClicked");
                try {
                    listener.onAdClicked();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdShow() {
                AdEventReporter.reportRewardUnlock(AdType.SPLASH_AD.typeCode, true, "");
                // Set before the game is notified, so a show() call made from inside the game's
                // onAdShow already sees the splash as played.
                splashShown = true;
                AdLogger.log("splash ad callback onAdShow");
                try {
                    listener.onAdShow();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdSkip() {
                AdLogger.log("splash ad callback onAdSkip");
                try {
                    listener.onAdSkip();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
                AdLogger.log("splash ad callback onAdClosed");
                try {
                    listener.onAdClosed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdShowFail(int code, String message) {
                // The failure reason is reported as "code_message", for example "1001_msg" for
                // code 1001 and message "msg".
                AdEventReporter.reportRewardUnlock(AdType.SPLASH_AD.typeCode, false, code + "_" + message);
                AdLogger.log("splash ad callback onAdShowFail code " + code + " message " + message);
                LGBehaviourCheck.behaviour().error(BCError.Ad.api("" + code, message, "", ""));
                try {
                    listener.onAdShowFail(code, message);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJumpGamePage() {
                AdLogger.log("splash ad end , game should go to main page");
                listener.onJumpGamePage();
                try {
                    LGBehaviourCheck.behaviour().normal(BCModuleEnum.AD,"开屏广告流程结束，您需要在onJumpGamePage回调中跳转游戏主界面");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        AdEventReporter.reportAdRequest(AdType.SPLASH_AD.typeCode);

        // Shares the 1000 ms window logic with the banner service, but through this class's own
        // timestamp.
        if (isDuplicateRequest()) {
            callback.onAdShowFail(AdErrorCodes.CODE_REQUEST_INTERVAL, AdErrorCodes.MSG_REQUEST_INTERVAL);
            return;
        }

        // Fails without calling onJumpGamePage, as do the duplicate and network failures below;
        // the later gates also call it.
        if (!VGameCore.isSdkInitSuccess()) {
            callback.onAdShowFail(AdErrorCodes.CODE_SDK_NOT_INIT, AdErrorCodes.MSG_SDK_NOT_INIT);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            callback.onAdShowFail(AdErrorCodes.CODE_LOAD_FAILED, AdErrorCodes.MSG_LOAD_FAILED);
            ToastUtils.getInstance().toast("加载失败，请检查网络");
            AdEventReporter.reportNoNetTips(AdType.SPLASH_AD.typeCode);
            return;
        }

        // From this gate on, every rejection also calls onJumpGamePage so the game is not left
        // waiting on the splash screen.
        if (!DanJuanUtils.isRunningDanJuanVirtual()) {
            callback.onAdShowFail(AdErrorCodes.CODE_NOT_SUPPORTED_ENV, "开屏广告不支持在非即玩环境播放");
            callback.onJumpGamePage();
            return;
        }

        if (!ChapterAdConfig.isSupportChapterAd()) {
            callback.onAdShowFail(AdErrorCodes.CODE_CLIENT_VERSION_LOW, AdErrorCodes.MSG_CLIENT_VERSION_LOW);
            callback.onJumpGamePage();
            return;
        }

        // The host version threshold here is 12000, lower than the banner's 12430.
        if (ChapterAdSdk.getHostVersionCode() < 12000) {
            callback.onAdShowFail(AdErrorCodes.CODE_CLIENT_VERSION_LOW, AdErrorCodes.MSG_CLIENT_VERSION_LOW);
            callback.onJumpGamePage();
            return;
        }

        // The counter is incremented only for requests that pass the earlier gates. With freeCount
        // 2, the first two such requests read 0 and 1 and are suppressed, and the third reads 2
        // and may show an ad.
        int freeCount = getFreeCount();
        if (freeCount > getAndIncrementOpenTimes()) {
            callback.onAdShowFail(AdErrorCodes.CODE_NEW_USER_PROTECTION, String.format(AdErrorCodes.MSG_NEW_USER_PROTECTION, freeCount));
            callback.onJumpGamePage();
            return;
        }

        // Checked after the counter increment, so a rejected second request in the same process
        // still adds to the persisted count.
        if (splashShown) {
            callback.onAdShowFail(AdErrorCodes.CODE_SPLASH_ALREADY_PLAYED, AdErrorCodes.MSG_SPLASH_ALREADY_PLAYED);
            callback.onJumpGamePage();
            return;
        }

        if (ChapterAdSdk.isInitSuccess()) {
            AdLogger.log("ad init success ,request show splash ad");
            requestHostShow(callback);
        } else {
            AdLogger.log("ad not init success ,request init first");
            initAndShow(callback);
        }
    }


    private int getFreeCount() {
        return GameOptionConfig.GameOption.SplashAdTest.VAppConf.freeCount();
    }

    /**
     * Returns the stored launch count and then stores count + 1, so the value returned is the
     * count before this request.
     */
    private int getAndIncrementOpenTimes() {
        String openTimeSPKey = "app_open_times";
        int times = SPUtils.getInstance().getInt(openTimeSPKey, 0);
        // Resets at Integer.MAX_VALUE so times + 1 cannot overflow. In that case the stored value
        // becomes 1 and 0 is returned.
        if (times == Integer.MAX_VALUE) {
            times = 0;
        }
        SPUtils.getInstance().put(openTimeSPKey, times + 1);
        return times;
    }

    private void requestHostShow(ISplashListener listener) {
        AdLogger.log("Start request host app show splash ad");
        ChapterAdSdk.showSplashAd(ActivityUtils.getTopActivity(), new AdResultListener() {
            @Override
            public void onResult(int code, String msg) {
                AdLogger.log("splash ad play result " + code + " msg " + msg);
                // Host results are posted to the main thread before the game's callbacks are
                // invoked.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // host result codes: 20000 clicked, 20001 shown, 20002 skipped, 20003 closed, 20004 jump to game page
                        if (code == 20000) {
                            listener.onAdClicked();
                        } else if (code == 20001) {
                            listener.onAdShow();
                        } else if (code == 20002) {
                            listener.onAdSkip();
                        } else if (code == 20003) {
                            listener.onAdClosed();
                        } else if (code == 20004) {
                            listener.onJumpGamePage();
                        } else if (code == 21000) {
                            listener.onAdShowFail(code, msg);
                        } else {
                            listener.onAdShowFail(code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * On init failure the game gets onAdShowFail and then onJumpGamePage. The loading dialog is
     * dismissed first in both cases.
     */
    private void initAndShow(ISplashListener listener) {
        Dialog dialog = LoadingUtils.showDialog();
        new AdSdkInitializer(3).start(GlobalApplicationUtils.getContext(), new InitListener() {
            @Override
            public void onInitResult(int code, String message) {
                LoadingUtils.dismissDialog(dialog);
                if (code == 0) {
                    requestHostShow(listener);
                } else {
                    listener.onAdShowFail(code, message);
                    listener.onJumpGamePage();
                }
            }
        });
    }

    /**
     * Rejected calls leave lastRequestTime unchanged. For example, an accepted request at 5000 ms
     * causes a call at 5900 to fail while a call at 6000 passes.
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
