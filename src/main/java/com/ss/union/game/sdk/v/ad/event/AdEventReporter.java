/*
 * Sends analytics events for the ad flow through PageStater.onEvent, building a string map of
 * extra fields for each. Most events record whether the game runs inside the virtual environment.
 * Reward-unlock and request events chain into a matching fallback event when it is not.
 */
package com.ss.union.game.sdk.v.ad.event;

import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;

import java.util.HashMap;
import java.util.Map;

public class AdEventReporter {
    /**
     * The environment flag is read once, so the is_in_v field and the fallback branch always
     * agree. ads_show holds "success" or the given fail reason.
     */
    public static void reportRewardUnlock(int adStyle, boolean rewardSuccess, String rewardFailReason) {
        boolean runningDanJuanVirtual = DanJuanUtils.isRunningDanJuanVirtual();
        Map<String, String> extra = new HashMap<>();
        extra.put("reward_ad_style", adStyle + "");
        extra.put("ads_show", rewardSuccess ? "success" : rewardFailReason);
        // Boolean text here is lowercase "true"/"false", unlike the uppercase values in
        // reportFallbackAdBack.
        extra.put("ads_reward", rewardSuccess + "");
        extra.put("is_in_v", runningDanJuanVirtual + "");
        PageStater.onEvent("vapp_sdk_unlock", extra);
        if (!runningDanJuanVirtual) {
            // The fallback event repeats the outcome with uppercase ads_reward, so one unlock
            // outside the virtual environment produces two events.
            reportFallbackAdBack(rewardSuccess, rewardFailReason);
        }
    }

    public static void reportGiveUpReward(String click) {
        Map<String, String> extra = new HashMap<>();
        extra.put("giveupreward_click", click);
        extra.put("is_in_v", DanJuanUtils.isRunningDanJuanVirtual() + "");
        PageStater.onEvent("mmy_sdk_giveupreward", extra);
    }

    public static void reportAdFail(String click) {
        Map<String, String> extra = new HashMap<>();
        extra.put("adfail_click", click);
        extra.put("is_in_v", DanJuanUtils.isRunningDanJuanVirtual() + "");
        PageStater.onEvent("mmy_sdk_adfail", extra);
    }

    /**
     * Outside the virtual environment, every ad request also logs a fallback show event with an
     * empty map.
     */
    public static void reportAdRequest(int adStyle) {
        boolean runningDanJuanVirtual = DanJuanUtils.isRunningDanJuanVirtual();
        Map<String, String> extra = new HashMap<>();
        extra.put("ad_style", adStyle + "");
        extra.put("is_in_v", runningDanJuanVirtual + "");
        PageStater.onEvent("vapp_sdk_ad_request", extra);
        if (!runningDanJuanVirtual) {
            reportFallbackAdShow();
        }
    }

    public static void reportFallbackAdShow() {
        PageStater.onEvent("mmy_sdk_fallbackAds_show_ads", new HashMap<String, String>());
    }

    /**
     * ads_reward is "TRUE" or "FALSE"; a failed reward with reason "closed" gives ads_show
     * "closed" and ads_reward "FALSE".
     */
    public static void reportFallbackAdBack(boolean rewardSuccess, String rewardFailReason) {
        Map<String, String> extra = new HashMap<>();
        extra.put("ads_show", rewardSuccess ? "success" : rewardFailReason);
        extra.put("ads_reward", rewardSuccess ? "TRUE" : "FALSE");
        PageStater.onEvent("mmy_sdk_fallbackAds_ad_back_to_game", extra);
    }

    /**
     * Records why a request was cached, under the ad type as a decimal string.
     */
    public static void reportCacheRequestInit(int requestType, String reason) {
        Map<String, String> extra = new HashMap<>();
        extra.put("ad_type", requestType + "");
        extra.put("msg", reason);
        PageStater.onEvent("mmy_sdk_ad_cache_request_init", extra);
    }

    /**
     * Logs that a no-network tip was shown for the given ad type.
     */
    public static void reportNoNetTips(int requestType) {
        Map<String, String> extra = new HashMap<>();
        extra.put("ad_type", requestType + "");
        PageStater.onEvent("mmy_sdk_ad_no_net_tips_show", extra);
    }
}
