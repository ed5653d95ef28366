/*
 * Interstitial request parameters. It adds nothing to AdInfo; its type is what
 * BaseInterstitialPresenter.start requires.
 */
package com.ss.union.game.sdk.v.vad.model;

import android.app.Activity;

import java.util.Map;

public class InterstitialAdInfo extends AdInfo {
    public InterstitialAdInfo(String adId, Activity activity, String packageName, String sourceId, Map<String, String> extras) {
        super(adId, activity, packageName, sourceId, extras);
    }
}
