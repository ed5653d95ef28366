/*
 * Maps each ad kind to the integer style code passed between callers and to a string key. The
 * static predicates group codes, such as both reward video styles (0 and 3) or both interstitial
 * styles (4 and 7).
 */
package com.ss.union.game.sdk.v.ad.config;

public enum AdType {

    REWARD_VIDEO_TYPE(0, "rewarded_video_ad"),
    NATIVE_EXPRESS_FEED_TYPE(1, "feed_ad"),
    DRAW_FEED_TYPE(2, "draw_feed_ad"),

    POPUP_REWARD_VIDEO_TYPE(3, "popup_rewarded_video_ad"),
    POPUP_INTERSTITIAL_AD(4, "interstitial_ad"),
    SPLASH_AD(5, "open_screen_ad"),
    BANNER_AD(6, "banner_ad"),
    INTERSTITIAL_FULL_AD(7, "new_inter_ad")
    ;

    public int typeCode;
    public String typeKey;


    AdType(int code, String key) {
        typeCode = code;
        typeKey = key;
    }

    /**
     * Takes a raw int, so an unknown code simply yields false.
     */
    public static boolean isRewardVideo(int adStyle) {
        return REWARD_VIDEO_TYPE.typeCode == adStyle || POPUP_REWARD_VIDEO_TYPE.typeCode == adStyle;
    }


    public static boolean isInterstitial(int adStyle) {
        return POPUP_INTERSTITIAL_AD.typeCode == adStyle || INTERSTITIAL_FULL_AD.typeCode == adStyle;
    }

    public static boolean isBanner(int adStyle) {
        return BANNER_AD.typeCode == adStyle;
    }


    public static boolean isSplash(int adStyle) {
        return SPLASH_AD.typeCode == adStyle;
    }
}
