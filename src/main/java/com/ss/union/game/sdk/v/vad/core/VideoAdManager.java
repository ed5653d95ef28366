package com.ss.union.game.sdk.v.vad.core;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.v.vad.core.banner.AdShowHandle;
import com.ss.union.game.sdk.v.vad.core.interstitial.BaseInterstitialPresenter;
import com.ss.union.game.sdk.v.vad.core.interstitial.InterstitialShowController;
import com.ss.union.game.sdk.v.vad.model.BannerAdInfo;
import com.ss.union.game.sdk.v.vad.model.InterstitialAdInfo;
import com.ss.union.game.sdk.v.vad.model.RewardAdInfo;
import com.ss.union.game.sdk.v.vad.core.reward.BaseRewardPresenter;
import com.ss.union.game.sdk.v.vad.core.reward.RewardShowController;
import com.ss.union.game.sdk.v.vad.extra.ExtraAdRequester;
import com.ss.union.game.sdk.v.vad.model.AdModel;

/**
 * 兜底广告入口：激励、插屏交给各自的展示流程，banner 拉取广告后盖在当前页面上
 */
public class VideoAdManager {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void show(RewardAdInfo adInfo, BaseRewardPresenter.RewardShowListener listener) {
        new RewardShowController().start(adInfo, listener);
    }

    public static void show(InterstitialAdInfo adInfo, BaseInterstitialPresenter.InterstitialShowListener listener) {
        new InterstitialShowController().start(adInfo, listener);
    }

    public static void show(final BannerAdInfo adInfo, final AdShowHandle.BannerAdListener listener) {
        listener.onStartLoad(adInfo.adId);
        ExtraAdRequester.fetchExtraAd(adInfo.sourceId, adInfo.extras, new ExtraAdRequester.ExtraAdCallback() {
            @Override
            public void onAdLoaded(final AdModel adModel) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadSuccess(adInfo.adId, adModel);
                        new AdShowHandle(adInfo, listener).show(adModel);
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadFail(adInfo.adId, code, message);
                    }
                });
            }
        });
    }
}
