/*
 * Shows reward, interstitial and banner ads through VideoAdManager and turns each lifecycle
 * callback into an event report and, where relevant, a call on the game's listener. showAd routes
 * reward and interstitial types to their private show methods, while showBanner is a separate
 * entry point. Each show call makes a new UUID request id and needs a top Activity before it hands
 * an info object and an anonymous listener to VideoAdManager. Each anonymous listener keeps its
 * own load start time to measure load duration. All reports go through buildReportParams, which
 * copies the caller's params and adds request, ad, duration and failure fields.
 */
package com.ss.union.game.sdk.ad.service;

import android.app.Activity;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.constant.AdErrorCodes;
import com.ss.union.game.sdk.v.ad.config.AdType;
import com.ss.union.game.sdk.v.ad.event.VClientAdEventReporter;
import com.ss.union.game.sdk.v.vad.core.VideoAdManager;
import com.ss.union.game.sdk.v.vad.core.banner.AdShowHandle;
import com.ss.union.game.sdk.v.vad.model.BannerAdInfo;
import com.ss.union.game.sdk.v.vad.model.InterstitialAdInfo;
import com.ss.union.game.sdk.v.vad.model.RewardAdInfo;
import com.ss.union.game.sdk.v.vad.core.interstitial.BaseInterstitialPresenter;
import com.ss.union.game.sdk.v.vad.core.reward.BaseRewardPresenter;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.util.AdActionHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Process-wide singleton; callers reach it only through getInstance, and it holds no mutable
 * fields, so all per-show state lives in the anonymous listeners.
 */
public class AdShowService {
    /**
     * Private so that the only instance is the one InstanceHolder creates.
     */
    private AdShowService() {

    }

    /**
     * Holder idiom: InstanceHolder is initialised on the first call here, and JVM class
     * initialisation makes that creation happen once even with concurrent callers.
     */
    public static AdShowService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Checks reward before interstitial, so a type matching both predicates is shown as reward. An
     * unsupported type gets CODE_AD_TYPE_NOT_SUPPORTED with a message ending in the type number,
     * and with a null listener the call silently does nothing.
     */
    public void showAd(int adType, Map<String, String> params, IAdListener adListener) {
        if (AdType.isRewardVideo(adType)) {
            showReward(adType, params, adListener);
        } else if (AdType.isInterstitial(adType)) {
            showInterstitial(adType, params, adListener);
        } else {
            if (adListener != null) {
                adListener.onError(AdErrorCodes.CODE_AD_TYPE_NOT_SUPPORTED, "分成游戏不支持该广告类型:" + adType);
            }
        }
    }

    /**
     * Only location 1 maps to TOP; any other value, such as 0 or 2, gives BOTTOM, while the raw
     * location is still echoed back in BannerAdResult.
     */
    public void showBanner(final int location, final Map<String, String> params, final IBannerListener bannerListener) {
        logMessage("BannerAd start show");
        final String requestId = UUID.randomUUID().toString();
        Activity activity = ActivityUtils.getTopActivity();
        String packageName = DeviceUtils.getAppPackageName();
        BannerAdInfo.AdPosition adPosition = location == 1 ? BannerAdInfo.AdPosition.TOP : BannerAdInfo.AdPosition.BOTTOM;

        // Without a top Activity no info object is built, VideoAdManager is never called and no
        // event is reported; only the listener hears of the failure.
        if (activity == null) {
            logMessage("BannerAd start show failure, top Activity is null");
            if (bannerListener != null) {
                bannerListener.onAdShowFail(AdErrorCodes.CODE_NO_TOP_ACTIVITY, AdErrorCodes.MSG_NO_TOP_ACTIVITY);
            }
            return;
        }

        BannerAdInfo bannerAdInfo = new BannerAdInfo(requestId, activity, packageName, "game", adPosition, params);


        VideoAdManager.show(bannerAdInfo, new AdShowHandle.BannerAdListener() {
            // Stays 0 until onStartLoad runs, so the load durations below assume that callback
            // came first for this show.
            long startTime;

            @Override
            public void onStartLoad(String requestId) {
                startTime = System.currentTimeMillis();
                logMessage("BannerAd onStartLoad " + requestId);

                // With no model, duration 0 and an empty message, the request report holds just
                // the caller's params plus request_id.
                VClientAdEventReporter.reportAdRequest(buildReportParams(params, requestId, null, 0, 0, ""));
            }

            @Override
            public void onLoadSuccess(String requestId, AdModel model) {
                logMessage("BannerAd onLoadSuccess " + requestId);
                // Example: onStartLoad at 1000 ms and success at 1350 ms give duration 350,
                // reported as "350"; a duration of 0 would be left out of the report.
                long duration = System.currentTimeMillis() - startTime;

                VClientAdEventReporter.reportAdFill(buildReportParams(params, requestId, model, duration, 0, ""));
            }

            @Override
            public void onLoadFail(String requestId, int errorCode, String errorMsg) {
                logMessage("BannerAd onLoadFail " + requestId + " " + errorCode + " " + errorMsg);
                long duration = System.currentTimeMillis() - startTime;

                // The report gets fail_code and fail_msg only when errorMsg is non-empty; the
                // listener is told in either case.
                VClientAdEventReporter.reportAdLoadFail(buildReportParams(params, requestId, null, duration, errorCode, errorMsg));
                // 启动失败
                if (bannerListener != null) {
                    bannerListener.onAdShowFail(errorCode, errorMsg);
                }
            }

            @Override
            public void onShowError(String requestId, AdModel model, int errorCode, String errorMsg) {
                logMessage("BannerAd onShowError " + requestId + " " + errorCode + " " + errorMsg);
                // Show errors are not timed, so duration 0 keeps the duration key out of this
                // report.
                VClientAdEventReporter.reportAdShowFail(buildReportParams(params, requestId, model, 0, errorCode, errorMsg));

                if (bannerListener != null) {
                    bannerListener.onAdShowFail(errorCode, errorMsg);
                }
            }

            @Override
            public void onShow(String requestId, AdShowHandle adShowHandle, AdModel adModel, boolean isCache) {
                logMessage("BannerAd onShow " + requestId);

                VClientAdEventReporter.reportAdShow(buildReportParams(params, requestId, adModel, 0, 0, ""));

                if (bannerListener != null) {
                    // The close action calls the AdShowHandle and AdModel captured from this
                    // onShow call; if the handle is null, close only logs.
                    BannerAdResult result = new BannerAdResult() {
                        @Override
                        public void close() {
                            LogUtils.commonLog("closeBanner");
                            if (adShowHandle != null) {
                                adShowHandle.close(adModel);
                            }
                        }
                    };
                    // Uses the callback's requestId parameter, which shadows the outer local, so
                    // the result carries the id the manager reports.
                    result.requestId = requestId;
                    result.location = location;
                    bannerListener.onAdShow(result);
                }
            }

            @Override
            public void onClick(String requestId, AdModel model) {
                logMessage("BannerAd onClick " + requestId);
                // A plain click only notifies the listener; click reports for banners are sent
                // from onAdDetailDownloadClick and onShowFiveElement instead.
                if (bannerListener != null) {
                    bannerListener.onAdClicked();
                }
            }

            @Override
            public void onAdDetailDownloadClick(String requestId, AdModel model) {
                logMessage("BannerAd onAdDetailDownloadClick " + requestId);

                Map<String, String> reportMap = buildReportParams(params, requestId, model, 0, 0, "");
                // The action key is set only when a model exists, so a null model yields a click
                // report without action.
                if (model != null && reportMap != null) {
                    // An ad that can land in H5 is tagged "mmy", any other ad "external_browser".
                    if (AdActionHelper.canH5Landing(model)) {
                        reportMap.put("action", "mmy");
                    } else {
                        reportMap.put("action", "external_browser");
                    }
                }

                VClientAdEventReporter.reportAdClick(reportMap);
            }

            @Override
            public void onShowFiveElement(String requestId, AdModel model) {
                logMessage("BannerAd onShowFiveElement " + requestId);
                Map<String, String> reportMap = buildReportParams(params, requestId, model, 0, 0, "");
                if (reportMap != null) {
                    // The five-element popup is reported as a click event whose action is
                    // five_element_popup, whether or not a model is present.
                    reportMap.put("action", "five_element_popup");
                }

                VClientAdEventReporter.reportAdClick(reportMap);
            }

            @Override
            public void onClose(String requestId, AdModel model) {
                logMessage("BannerAd onClose " + requestId);

                // The close is reported before the listener hears of it.
                VClientAdEventReporter.reportAdClose(buildReportParams(params, requestId, model, 0, 0, ""));

                if (bannerListener != null) {
                    bannerListener.onAdClosed();
                }
            }
        });
    }

    // 展示激励
    private void showReward(final int adType, final Map<String, String> params, final IAdListener adListener) {
        // Reward success is tied to reward verification and not to showing or completing: the game
        // gets onSuccess only from onRewarded, and a close without reward becomes an error.
        logMessage("RewardAd start show");
        final String requestId = UUID.randomUUID().toString();
        Activity activity = ActivityUtils.getTopActivity();
        String packageName = DeviceUtils.getAppPackageName();
        if (activity == null) {
            logMessage("RewardAd start show failure, top Activity is null");
            if (adListener != null) {
                adListener.onError(AdErrorCodes.CODE_NO_TOP_ACTIVITY, AdErrorCodes.MSG_NO_TOP_ACTIVITY);
            }
            return;
        }

        VideoAdManager.show(new RewardAdInfo(requestId, activity, packageName, "game", params), new BaseRewardPresenter.RewardShowListener() {
            long startTime;
            // Per-show flag, set only in onRewarded and read in onClosed; each showReward call
            // gets a fresh listener and so a fresh flag.
            boolean reward = false;

            @Override
            public void onRequested(String requestId) {
                // 开始加载回调
                startTime = System.currentTimeMillis();
                logMessage("RewardAd onStartLoad " + requestId);

                VClientAdEventReporter.reportAdRequest(buildReportParams(params, requestId, null, 0, 0, ""));
            }

            @Override
            public void onShown(String requestId, AdModel model) {
                // 视频展示成功回调
                logMessage("RewardAd onShow " + requestId);

                // Showing is only reported; the game is not notified until reward or close.
                VClientAdEventReporter.reportAdShow(buildReportParams(params, requestId, model, 0, 0, ""));
            }

            @Override
            public void onShowError(String requestId, AdModel model, int errorCode, String errorMsg) {
                // 视频展示失败回调
                logMessage("RewardAd onShowError " + requestId + " " + errorCode + " " + errorMsg);
                VClientAdEventReporter.reportAdShowFail(buildReportParams(params, requestId, model, 0, errorCode, errorMsg));

                if (adListener != null) {
                    // Show errors reach the game as onError with the manager's code and message.
                    adListener.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onClicked(String requestId, AdModel model) {
                // 点击回调
                logMessage("RewardAd onClick " + requestId);

                Map<String, String> reportMap = buildReportParams(params, requestId, model, 0, 0, "");
                if (model != null && reportMap != null) {
                    if (AdActionHelper.canH5Landing(model)) {
                        reportMap.put("action", "mmy");
                    } else {
                        reportMap.put("action", "external_browser");
                    }
                }

                VClientAdEventReporter.reportAdClick(reportMap);
            }

            @Override
            public void onClosed(String requestId, AdModel model) {
                // 关闭回调
                logMessage("RewardAd onClose " + requestId);
                VClientAdEventReporter.reportAdClose(buildReportParams(params, requestId, model, 0, 0, ""));

                // 关闭时未获得奖励则回调error
                if (!reward) {
                    // If the close comes before onRewarded, the game gets onError with the fixed
                    // code 162701203. If onRewarded came first, the close makes no listener call.
                    // Order matters: onRewarded after onClosed would give the game onError
                    // followed by onSuccess.
                    if (adListener != null) {
                        adListener.onError(162701203, "close and no reward");
                    }
                }
            }

            // Completion only logs; it grants no reward and sends no report.
            @Override
            public void onCompleted(String requestId, AdModel model) {
                // 播放结束回调
                logMessage("RewardAd onVideoPlayComplete " + requestId);
            }

            // Playback errors only log; neither the listener nor the reporter is told, so any
            // game-facing outcome comes from onShowError or the close.
            @Override
            public void onAdError(String requestId, AdModel model, int errorCode, String errorMsg) {
                // 视频播放失败回调
                logMessage("RewardAd onVideoPlayError " + requestId + " " + errorCode + " " + errorMsg);
            }

            @Override
            public void onRewarded(String requestId, AdModel model) {
                // 验证奖励回调
                logMessage("RewardAd onRewardVerify " + requestId);
                // Sends a verify report before the flag flips and the game is told.
                VClientAdEventReporter.reportAdVerify(buildReportParams(params, requestId, model, 0, 0, ""));

                // 验证成功回调
                reward = true;
                // Passes back the adType the caller asked for, not a type read from the model.
                if (adListener != null) {
                    adListener.onSuccess(adType);
                }
            }

            @Override
            public void onSkipped(String requestId, AdModel model) {
                // 跳过视频广告回调
                logMessage("RewardAd onSkip " + requestId);

                // A skip is reported through the click event with action "skip" and does not count
                // as a reward or failure for the game.
                Map<String, String> reportMap = buildReportParams(params, requestId, model, 0, 0, "");
                if (reportMap != null) {
                    reportMap.put("action", "skip");
                }

                VClientAdEventReporter.reportAdClick(reportMap);
            }

            @Override
            public void onLoadError(String requestId, int errorCode, String errorMsg) {
                logMessage("RewardAd onLoadFail " + requestId + " " + errorCode + " " + errorMsg);
                // Measured from onRequested; the failure report has no model, so no ad_* fields.
                long duration = System.currentTimeMillis() - startTime;

                VClientAdEventReporter.reportAdLoadFail(buildReportParams(params, requestId, null, duration, errorCode, errorMsg));
                // Load failures end the show for the game with onError.
                if (adListener != null) {
                    adListener.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onLoaded(String requestId, AdModel model) {
                logMessage("RewardAd onLoadSuccess " + requestId);
                // Fill duration, as in the banner flow, is omitted when it comes to 0 ms.
                long duration = System.currentTimeMillis() - startTime;

                VClientAdEventReporter.reportAdFill(buildReportParams(params, requestId, model, duration, 0, ""));
            }
        });
    }

    // 展示插屏
    private void showInterstitial(final int adType, final Map<String, String> params, final IAdListener adListener) {
        // Interstitial flow, which mirrors the reward flow except that closing the ad alone counts
        // as success and no reward state is tracked.
        logMessage("InterstitialAd start show");

        final String requestId = UUID.randomUUID().toString();
        Activity activity = ActivityUtils.getTopActivity();
        String packageName = DeviceUtils.getAppPackageName();
        if (activity == null) {
            logMessage("InterstitialAd start show failure, top Activity is null");
            if (adListener != null) {
                adListener.onError(AdErrorCodes.CODE_NO_TOP_ACTIVITY, AdErrorCodes.MSG_NO_TOP_ACTIVITY);
            }
            return;
        }

        // The listener's callbacks are declared in a different order from the reward one, but
        // startTime is still set in onRequested and read in onLoaded and onLoadError.
        VideoAdManager.show(new InterstitialAdInfo(requestId, activity, packageName, "game", params), new BaseInterstitialPresenter.InterstitialShowListener() {
            long startTime;

            @Override
            public void onShown(String requestId, AdModel model) {
                // 广告展示成功
                logMessage("InterstitialAd onShow " + requestId);

                // Showing is only reported; success is signalled on close.
                VClientAdEventReporter.reportAdShow(buildReportParams(params, requestId, model, 0, 0, ""));
            }

            @Override
            public void onShowError(String requestId, AdModel model, int errorCode, String errorMsg) {
                // 广告展示失败
                logMessage("InterstitialAd onShowError " + requestId + " " + errorCode + " " + errorMsg);
                VClientAdEventReporter.reportAdShowFail(buildReportParams(params, requestId, model, 0, errorCode, errorMsg));

                if (adListener != null) {
                    // Show errors reach the game as onError.
                    adListener.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onClicked(String requestId, AdModel model) {
                // 点击广告回调
                logMessage("InterstitialAd onClick " + requestId);

                Map<String, String> reportMap = buildReportParams(params, requestId, model, 0, 0, "");
                // The action is set only with a model: "mmy" when H5 landing is possible,
                // otherwise "external_browser".
                if (model != null && reportMap != null) {
                    if (AdActionHelper.canH5Landing(model)) {
                        reportMap.put("action", "mmy");
                    } else {
                        reportMap.put("action", "external_browser");
                    }
                }

                VClientAdEventReporter.reportAdClick(reportMap);
            }

            @Override
            public void onDismissed(String requestId, AdModel model) {
                // 跳过广告回调
                logMessage("InterstitialAd onSkip " + requestId);

                // A dismissal is reported as a click event with action "skip" and makes no
                // listener call; success still waits for onClosed.
                Map<String, String> reportMap = buildReportParams(params, requestId, model, 0, 0, "");
                if (reportMap != null) {
                    reportMap.put("action", "skip");
                }

                VClientAdEventReporter.reportAdClick(reportMap);
            }

            @Override
            public void onClosed(String requestId, AdModel model) {
                // 广告关闭回调
                logMessage("InterstitialAd onClose " + requestId);

                // The close is reported before the game is told.
                VClientAdEventReporter.reportAdClose(buildReportParams(params, requestId, model, 0, 0, ""));

                // 插屏关闭即为成功回调
                if (adListener != null) {
                    // No flag is checked here, so any onClosed produces onSuccess with the
                    // requested adType.
                    adListener.onSuccess(adType);
                }
            }

            // Completion only logs.
            @Override
            public void onCompleted(String requestId, AdModel model) {
                // 播放结束回调
                logMessage("InterstitialAd onVideoPlayComplete " + requestId);
            }

            // Playback errors only log and reach neither the listener nor the reporter.
            @Override
            public void onAdError(String requestId, AdModel model, int errorCode, String errorMsg) {
                // 视频播放失败回调
                logMessage("InterstitialAd onVideoPlayError " + requestId + " " + errorCode + " " + errorMsg);
            }

            // Starts the load timer that onLoaded and onLoadError subtract from.
            @Override
            public void onRequested(String requestId) {
                // 开始加载回调
                startTime = System.currentTimeMillis();
                logMessage("InterstitialAd onStartLoad " + requestId);

                VClientAdEventReporter.reportAdRequest(buildReportParams(params, requestId, null, 0, 0, ""));
            }

            @Override
            public void onLoaded(String requestId, AdModel model) {
                // 加载成功回调
                logMessage("InterstitialAd onLoadSuccess " + requestId);
                long duration = System.currentTimeMillis() - startTime;

                VClientAdEventReporter.reportAdFill(buildReportParams(params, requestId, model, duration, 0, ""));
            }

            @Override
            public void onLoadError(String requestId, int errorCode, String errorMsg) {
                // 加载失败回调
                logMessage("InterstitialAd onLoadFail " + requestId + errorCode + " " + errorMsg);
                // Duration since onRequested; the message is still reported only when non-empty.
                long duration = System.currentTimeMillis() - startTime;

                VClientAdEventReporter.reportAdLoadFail(buildReportParams(params, requestId, null, duration, errorCode, errorMsg));
                // Load failures end the show for the game with onError.
                if (adListener != null) {
                    adListener.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Returns true when the message contains any listed fragment. These are plain substring tests,
     * so a text like "code 200051" also matches "20005". Case must match exactly, so "adtype is
     * invalid" does not match.
     */
    public boolean isAdErrorMessage(String msg) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither is classed as an ad
        // error.
        if (TextUtils.isEmpty(msg)) {
            return false;
        }

        if (msg.contains("20005")
                || msg.contains("20001")
                || msg.contains("暂无广告可用")
                || msg.contains("广告位ID不合法")
                || msg.contains("广告请求太频繁，请稍后再试")
                || msg.contains("广告请求频率过高")
                || msg.contains("广告请求环境异常")
                || msg.contains("AdType is invalid")
                || msg.contains("不是iaa游戏")
                || msg.contains("this game is not iaa game")
                || msg.contains("不是国内IP")
                || msg.contains("海外IP地址")) {
            return true;
        }

        // Checked apart from the list above but with the same outcome, so a resource-loading
        // message is also classed as an ad error.
        if (msg.contains("资源加载中，请稍后重试")) {
            return true;
        }

        return false;
    }

    // 构建上报参数
    private Map<String, String> buildReportParams(Map<String, String> source,
                                                  String requestId,
                                                  AdModel model,
                                                  long duration,
                                                  int failCode, String failMsg) {
        // Copies source so that per-event keys such as action never leak into the shared params
        // map used by later callbacks; a null params map would make this constructor throw
        // NullPointerException, so every report needs non-null params.
        Map<String, String> result = new HashMap<>(source);
        // Ad identity fields are added only when a model is known, so request and load-failure
        // reports have none.
        if (model != null) {
            result.put("ad_game_id", model.getGameId());
            result.put("ad_game_name", model.getAppName());
            result.put("ad_pkg_name", model.getPackageName());
        }

        // Written after the copy, so a request_id key in the caller's params is overwritten.
        result.put("request_id", requestId);

        // Only positive durations are kept; callers pass 0 to mean not timed.
        if (duration > 0) {
            result.put("duration", duration + "");
        }

        // Failure fields depend on the message alone: code 0 with a message is reported, while a
        // non-zero code with an empty message is dropped.
        if (!TextUtils.isEmpty(failMsg)) {
            result.put("fail_code", failCode + "");
            result.put("fail_msg", failMsg);
        }

        return result;
    }

    /**
     * Adds a fixed prefix so these log lines can be filtered together.
     */
    private void logMessage(String msg) {
        LogUtils.log("VCommissionAdServiceImpl_" + msg);
    }

    /**
     * Nested holder that keeps creation of the instance lazy until getInstance first runs.
     */
    private static class InstanceHolder {
        private static final AdShowService INSTANCE = new AdShowService();
    }
}
