/*
 * Loads a reward ad by asking ExtraAdRequester for an ad of type "game", using the extras from the
 * ad info. The success callback and the error callback are both posted to the main thread through
 * runOnMain before the listener is told. As a result, listeners run on the UI thread whichever
 * thread the requester calls back on.
 */
package com.ss.union.game.sdk.v.vad.ad.reward.game;

import com.ss.union.game.sdk.v.vad.ad.reward.base.RewardAdBase;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.model.RewardAdInfo;
import com.ss.union.game.sdk.v.vad.extra.ExtraAdRequester;
import com.ss.union.game.sdk.v.ad.config.AdLogger;

/**
 * GameAd
 */
public class GameRewardAd extends RewardAdBase {

    public GameRewardAd(RewardAdInfo info) {
        super(info);
    }

    @Override
    public void load() {
        log("start load reward ad");
        ExtraAdRequester.fetchExtraAd("game", adInfo.extras, new ExtraAdRequester.ExtraAdCallback() {
            @Override
            public void onAdLoaded(final AdModel ad) {
                // The ad and the error arguments are final so the posted runnables can capture
                // them for later use on the main thread.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        log("load reward success success");
                        notifyAdLoaded(ad);
                    }
                });

            }

            @Override
            public void onError(final int errorCode, final String message) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        log("load reward fail " + errorCode + " " + message);
                        notifyLoadError(errorCode, message);
                    }
                });


            }
        });
    }


    private void log(String message) {
        AdLogger.log(message);

    }

}
