package com.ss.union.game.sdk.v.ad.callback;

import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;

/**
 * banner广告回调
 */
public interface IBannerListener {

    /**
     * banner展示成功，调用 result.close() 关闭
     */
    void onAdShow(BannerAdResult result);

    void onAdShowFail(int code, String msg);

    void onAdClicked();

    void onAdClosed();
}
