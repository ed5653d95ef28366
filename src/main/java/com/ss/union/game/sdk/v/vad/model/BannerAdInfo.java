/*
 * Banner request parameters. Besides the fields of AdInfo, it adds a TOP or BOTTOM position.
 */
package com.ss.union.game.sdk.v.vad.model;

import android.app.Activity;

import java.util.Map;

public class BannerAdInfo extends AdInfo {
    public enum AdPosition {
        TOP,
        BOTTOM
    }
    public final AdPosition position;

    public BannerAdInfo(String adId, Activity activity, String packageName, String sourceId, AdPosition position, Map<String, String> extras) {
        super(adId, activity, packageName, sourceId, extras);
        this.position = position;
    }
}
