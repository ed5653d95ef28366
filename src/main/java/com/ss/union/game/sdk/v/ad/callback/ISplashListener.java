package com.ss.union.game.sdk.v.ad.callback;

/**
 * 开屏广告回调
 */
public interface ISplashListener {

    void onAdClicked();

    void onAdShow();

    void onAdSkip();

    void onAdClosed();

    void onAdShowFail(int code, String msg);

    /**
     * 开屏流程结束，需要在这里跳转游戏主界面
     */
    void onJumpGamePage();
}
