package com.ss.union.game.sdk.v.vad.model;

import android.app.Activity;

import java.util.Map;

public class BannerAdInfo extends AdInfo {
    public enum AdPosition {
        TOP,
        BOTTOM
    }
    public final AdPosition position;

    public BannerAdInfo(String adId, Activity activity, String slotId, String sourceId, AdPosition position, Map<String, String> extras) {
        super(adId, activity, slotId, sourceId, extras);
        this.position = position;
    }
}
