/*
 * Handle for a shown banner ad: it keeps the request id and location, and close asks the chapter
 * SDK to remove that banner from the current top activity.
 */
package com.ss.union.game.sdk.v.ad.bean;

import com.beltaren.buyout.chapterad.ChapterAdSdk;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class BannerAdResult {
    public String requestId;
    public int location;

    public void close() {
        LogUtils.commonLog("closeBanner");
        ChapterAdSdk.closeBannerAd(ActivityUtils.getTopActivity(), requestId);
    }
}
