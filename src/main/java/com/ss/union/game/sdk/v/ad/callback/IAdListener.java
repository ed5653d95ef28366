package com.ss.union.game.sdk.v.ad.callback;

/**
 * 激励视频、插屏广告回调
 */
public interface IAdListener {

    /**
     * 广告展示成功，需要在这里分发奖励
     * @param adStyle 广告类型
     */
    void onSuccess(int adStyle);

    /**
     * 广告展示失败，不要分发奖励
     */
    void onError(int code, String msg);
}
