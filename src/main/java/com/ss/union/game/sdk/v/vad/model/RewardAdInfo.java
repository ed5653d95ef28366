package com.ss.union.game.sdk.v.vad.model;

import android.app.Activity;

import java.util.Map;

public class RewardAdInfo extends AdInfo {
    public RewardAdInfo(String adId, Activity activity, String slotId, String sourceId, Map<String, String> extras) {
        super(adId, activity, slotId, sourceId, extras);
    }
}
