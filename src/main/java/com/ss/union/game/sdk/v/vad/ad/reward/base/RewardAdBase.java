/*
 * Base class for reward-ad loaders. A subclass implements load and reports the result through
 * notifyAdLoaded or notifyLoadError to the one listener set by setListener. runOnMain posts work
 * to a handler bound to the main looper, so the work is queued even when the caller is already on
 * the UI thread.
 */
package com.ss.union.game.sdk.v.vad.ad.reward.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.model.RewardAdInfo;

/**
 * 激励广告加载基类
 */
public abstract class RewardAdBase {

    protected final RewardAdInfo adInfo;
    private RewardAdListener listener;
    private Handler handler;

    public RewardAdBase(RewardAdInfo info) {
        this.adInfo = info;
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Requires a non-null adInfo, because it is read here without a check.
     */
    public Activity getActivity() {
        return adInfo.activity;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }


    protected void runOnMain(Runnable r) {
        handler.post(r);
    }

    protected void notifyAdLoaded(AdModel adModel) {
        if (listener != null) {
            listener.onAdLoaded(adModel);
        }
    }

    protected void notifyLoadError(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        }
    }

    public abstract void load();

    public interface RewardAdListener {

        /**
         * 加载完毕
         */
        void onAdLoaded(AdModel adModel);

        /**
         * 加载错误
         */
        void onError(int errorCode, String message);

    }
}
