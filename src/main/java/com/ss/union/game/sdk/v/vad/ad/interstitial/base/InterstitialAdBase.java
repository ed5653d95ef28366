/*
 * Base for interstitial ad loaders. A subclass implements load and reports the outcome through
 * notifyLoaded or notifyLoadFailed to the single listener set with setListener. It uses
 * runOnMainThread to move that work onto the main thread.
 */
package com.ss.union.game.sdk.v.vad.ad.interstitial.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.model.InterstitialAdInfo;

public abstract class InterstitialAdBase {
    private Handler handler;
    protected final InterstitialAdInfo adInfo;
    private InterstitialAdListener listener;

    public InterstitialAdBase(InterstitialAdInfo adInfo) {
        this.adInfo = adInfo;
        // Bound to the main looper, so posted runnables run on the UI thread whichever thread
        // built this object.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public Activity getActivity() {
        return this.adInfo.activity;
    }

    public abstract void load();

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always posts, even when called from the main thread, so the runnable runs later rather than
     * inline.
     */
    protected void runOnMainThread(Runnable runnable) {
        this.handler.post(runnable);
    }

    protected void notifyLoaded(AdModel adModel) {
        if (this.listener != null) {
            this.listener.onLoaded(adModel);
        }
    }

    protected void notifyLoadFailed(int code, String message) {
        if (this.listener != null) {
            this.listener.onLoadFailed(code, message);
        }
    }

    public interface InterstitialAdListener {
        void onLoadFailed(int code, String message);

        void onLoaded(AdModel adModel);
    }
}
