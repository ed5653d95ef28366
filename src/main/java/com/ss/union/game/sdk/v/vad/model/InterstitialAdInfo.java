package com.ss.union.game.sdk.v.vad.model;

import android.app.Activity;

import java.util.Map;

public class InterstitialAdInfo extends AdInfo {
    public InterstitialAdInfo(String adId, Activity activity, String slotId, String sourceId, Map<String, String> extras) {
        super(adId, activity, slotId, sourceId, extras);
    }
}
