/*
 * Loads a game interstitial by asking ExtraAdRequester for an ad of type "game" with the extras
 * from the ad info. Both the success and the error callback move to the main thread before logging
 * and notifying, so the listener always hears the result on the UI thread.
 */
package com.ss.union.game.sdk.v.vad.ad.interstitial.load;

import com.ss.union.game.sdk.v.vad.ad.interstitial.base.InterstitialAdBase;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.model.InterstitialAdInfo;
import com.ss.union.game.sdk.v.ad.config.AdLogger;
import com.ss.union.game.sdk.v.vad.extra.ExtraAdRequester;

public class GameInterstitialAd extends InterstitialAdBase {
    public GameInterstitialAd(InterstitialAdInfo adInfo) {
        super(adInfo);
    }

    @Override // com.ss.union.game.sdk.v.vad.ad.interstitial.base.InterstitialAdBase
    public void load() {
        log("start load interstitial ad");
        // The listener is read when the posted runnable runs, so a listener set after load but
        // before the result arrives still gets it. With none set, the result is only logged.
        ExtraAdRequester.fetchExtraAd("game", this.adInfo.extras, new ExtraAdRequester.ExtraAdCallback() {

            @Override // com.ss.union.game.sdk.v.vad.extra.ExtraAdRequester.ExtraAdCallback
            public void onAdLoaded(final AdModel adModel) {
                GameInterstitialAd.this.runOnMainThread(new Runnable() {

                    public void run() {
                        GameInterstitialAd.this.log("load interstitial success success");
                        GameInterstitialAd.this.notifyLoaded(adModel);
                    }
                });
            }

            @Override // com.ss.union.game.sdk.v.vad.extra.ExtraAdRequester.ExtraAdCallback
            public void onError(final int code, final String message) {
                GameInterstitialAd.this.runOnMainThread(new Runnable() {

                    public void run() {
                        GameInterstitialAd.this.log("load interstitial fail " + code + " " + message);
                        GameInterstitialAd.this.notifyLoadFailed(code, message);
                    }
                });
            }
        });
    }

    /**
     * Sends this loader's messages to AdLogger.
     */
    private void log(String msg) {
        AdLogger.log(msg);
    }
}
