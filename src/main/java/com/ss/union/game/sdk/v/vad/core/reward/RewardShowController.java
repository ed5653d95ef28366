/*
 * Loads a rewarded ad and, once it is ready, starts the portrait display activity for it, relaying
 * every stage to the listener given to start. doShow creates a GameRewardAd from adInfo, registers
 * a listener and calls load. A loaded ad is reported through onLoaded and then shown; an error is
 * reported through onLoadError and ends the flow. Activity events, including the rewarded and
 * skipped events, pass straight to the base class notify methods.
 */
package com.ss.union.game.sdk.v.vad.core.reward;

import com.ss.union.game.sdk.v.vad.ad.reward.base.RewardAdBase;
import com.ss.union.game.sdk.v.vad.ad.reward.game.GameRewardAd;
import com.ss.union.game.sdk.video.ad.reward.show.VRewardAdPortraitActivity;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.ad.config.AdLogger;

public class RewardShowController extends BaseRewardPresenter {
    @Override
    protected void doShow() {
        log("get show request");
        loadReward();
    }

    private void loadReward() {
        log("tryLoadVReward");
        RewardAdBase adBase = new GameRewardAd(adInfo);
        adBase.setListener(new RewardAdBase.RewardAdListener() {

            @Override
            public void onAdLoaded(final AdModel ad) {
                log("load V reward success");
                // Switches to the main thread before reporting and starting the activity, whatever
                // thread delivers the load callback.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // This posts once more, so the listener's onLoaded runs on a later
                        // main-thread turn, after showReward below has already started the
                        // activity.
                        notifyAdLoaded(ad);
                        showReward(ad);
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                log("load V reward error " + code + " " + message);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // No show or retry follows; onLoadError is the last event of the flow.
                        notifyLoadError(code, message);
                    }
                });
            }
        });
        adBase.load();
    }


    private void showReward(final AdModel adModel) {
        // The adId from the activity callbacks is not used. The base class attaches adInfo.adId to
        // each forwarded event.
        VRewardAdPortraitActivity.start(adInfo.activity, adModel, new RewardEventListener() {
            @Override
            public void onShown(String adId, AdModel ad) {
                notifyShown(ad);
            }

            @Override
            public void onShowError(String adId, AdModel ad, int code, String message) {
                notifyShowError(ad, code, message);
            }

            @Override
            public void onClicked(String adId, AdModel ad) {
                notifyClicked(ad);
            }

            @Override
            public void onAdError(String adId, AdModel ad, int code, String message) {
                notifyAdError(ad, code, message);
            }

            @Override
            public void onClosed(String adId, AdModel ad) {
                notifyClosed(ad);
            }

            @Override
            public void onRewarded(String adId, AdModel ad) {
                notifyRewarded(ad);
            }

            @Override
            public void onSkipped(String adId, AdModel ad) {
                notifySkipped(ad);
            }

            @Override
            public void onCompleted(String adId, AdModel ad) {
                notifyCompleted(ad);
            }
        });
    }

    /**
     * Adds a prefix so that reward log lines can be told apart from interstitial ones.
     */
    private void log(String msg) {
        AdLogger.log("RewardAd-" + msg);
    }
}
