/*
 * Event reporting for ads served through the host client. buildParams assembles one shared map: ad
 * type, reason, reason message, host version code and whether the code runs in the virtual
 * environment or on the device. Each report method sends a given map unchanged under its own event
 * name, so one map can serve every stage of a single ad.
 */
package com.ss.union.game.sdk.v.ad.event;

import com.beltaren.buyout.chapterad.ChapterAdSdk;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;

import java.util.HashMap;
import java.util.Map;

public class VClientAdEventReporter {

    /**
     * The env field is "VIRTUAL" inside the virtual environment and "DEVICE" otherwise; the host
     * version is the SDK's code turned into a decimal string.
     */
    public static Map<String, String> buildParams(int adType, String reason, String reasonMsg) {
        Map<String, String> extra = new HashMap<>();
        extra.put("ad_type", adType + "");
        extra.put("reason", reason);
        extra.put("reason_msg", reasonMsg);
        extra.put("mmy_app_version", ChapterAdSdk.getHostVersionCode() + "");
        extra.put("env", DanJuanUtils.isRunningDanJuanVirtual() ? "VIRTUAL" : "DEVICE");
        return extra;
    }

    /**
     * The map is passed straight to PageStater without copying here, so a caller that edits it
     * between reports changes later events.
     */
    public static void reportAdRequest(Map<String, String> param) {
        PageStater.onEvent("mmy_sdk_ad_v_client_ad_request", param);
    }

    public static void reportAdFill(Map<String, String> param) {
        PageStater.onEvent("mmy_sdk_ad_v_client_ad_fill", param);
    }

    public static void reportAdLoadFail(Map<String, String> param) {
        PageStater.onEvent("mmy_sdk_ad_v_client_ad_load_fail", param);
    }

    public static void reportAdShow(Map<String, String> param) {
        PageStater.onEvent("mmy_sdk_ad_v_client_ad_show", param);
    }

    public static void reportAdShowFail(Map<String, String> param) {
        PageStater.onEvent("mmy_sdk_ad_v_client_ad_show_fail", param);
    }

    public static void reportAdClick(Map<String, String> param) {
        PageStater.onEvent("mmy_sdk_ad_v_client_ad_click", param);
    }

    public static void reportAdClose(Map<String, String> param) {
        PageStater.onEvent("mmy_sdk_ad_v_client_ad_close", param);
    }

    public static void reportAdVerify(Map<String, String> param) {
        PageStater.onEvent("mmy_sdk_ad_v_client_ad_verify", param);
    }

}
