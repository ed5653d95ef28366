/*
 * Loads an interstitial ad and, once it arrives, opens the portrait display activity for it,
 * passing each stage on to the listener given to start. doShow builds a GameInterstitialAd from
 * adInfo, attaches a listener and calls load. On success it reports onLoaded and shows the ad; on
 * failure it reports onLoadError and stops. Display events from the activity go straight to the
 * base class notify methods, which deliver them on the main thread.
 */
package com.ss.union.game.sdk.v.vad.core.interstitial;

import com.ss.union.game.sdk.v.vad.ad.interstitial.base.InterstitialAdBase;
import com.ss.union.game.sdk.v.vad.ad.interstitial.load.GameInterstitialAd;
import com.ss.union.game.sdk.ad.interstitial.show.VInterstitialAdPortraitActivity;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.ad.config.AdLogger;

public class InterstitialShowController extends BaseInterstitialPresenter {
    @Override
    protected void doShow() {
        log("get show request");
        loadInterstitial();
    }

    private void loadInterstitial() {
        log("tryLoadVInterstitial");
        InterstitialAdBase adBase = new GameInterstitialAd(adInfo);
        adBase.setListener(new InterstitialAdBase.InterstitialAdListener() {

            @Override
            public void onLoaded(final AdModel ad) {
                log("load V Interstitial success");
                // Moves to the main thread before reporting and starting the activity, whatever
                // thread the load callback arrives on.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // notifyAdLoaded posts a second time, so the listener sees onLoaded on a
                        // later main-thread turn than the activity start in the next line.
                        notifyAdLoaded(ad);
                        showInterstitial(ad);
                    }
                });
            }

            @Override
            public void onLoadFailed(final int code, final String message) {
                log("load V Interstitial error " + code + " " + message);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is retried or shown after a load failure; the flow ends with
                        // onLoadError.
                        notifyLoadError(code, message);
                    }
                });
            }
        });
        adBase.load();
    }


    private void showInterstitial(final AdModel adModel) {
        // The adId reported by the activity is ignored. Each forwarded event carries adInfo.adId,
        // which the base class adds.
        VInterstitialAdPortraitActivity.start(adInfo.activity, adModel, new InterstitialEventListener() {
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
            public void onClosed(String adId, AdModel ad) {
                notifyClosed(ad);
            }

            @Override
            public void onDismissed(String adId, AdModel ad) {
                notifyDismissed(ad);
            }

            @Override
            public void onCompleted(String adId, AdModel ad) {
                notifyCompleted(ad);
            }

            @Override
            public void onAdError(String adId, AdModel ad, int code, String message) {
                notifyAdError(ad, code, message);
            }
        });
    }

    /**
     * Adds a prefix to each message so that interstitial lines can be told apart from reward lines
     * in the shared logger.
     */
    private void log(String msg) {
        AdLogger.log("InterstitialAd-" + msg);
    }
}
