package com.ss.union.game.sdk.ad.service;

import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.callback.ISplashListener;

/**
 * Ad entry points exposed to the game. AdService implements each by posting the work to the main
 * thread and reporting through the listener.
 */
public interface IVGameAdService {

    /**
     * 展示广告
     * @param adStyle 广告类型
     * @param listener 广告事件回调
     */
    void showAd(final int adStyle, IAdListener listener);

    /**
     * 展示banner广告
     * @param listener banner事件回调
     */
    void showBanner(final int location, IBannerListener listener);

    /**
     * 预加载广告
     * @param adStyle 广告类型
     */
    void preLoadAd(int adStyle);

    /**
     * 展示开屏广告
     * @param listener 开屏广告事件回调，流程结束时回调onJumpGamePage
     */
    void showSplash(ISplashListener listener);
}
