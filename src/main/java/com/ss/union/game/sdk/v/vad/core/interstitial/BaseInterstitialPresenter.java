/*
 * Runs one interstitial ad request through a fixed sequence and reports each stage to a single
 * listener on the main thread. start stores the ad info and listener, queues the requested event
 * and then calls the subclass's doShow. doShow drives loading and showing, and it calls the
 * protected notify methods as each stage finishes. Each notify method posts a runnable to a
 * main-looper Handler, so callbacks arrive on the main thread in the order they were posted, after
 * the calling code has returned. The listener interfaces split the events into a load group and a
 * display group, and InterstitialShowListener joins both for start.
 */
package com.ss.union.game.sdk.v.vad.core.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.model.InterstitialAdInfo;

/**
 * AD流程基类，子类必须且只实现doShow方法，
 * 用于和不同SDK任务的进行对接
 */
public abstract class BaseInterstitialPresenter {
    /**
     * Set by start and read by subclasses. Each queued notification reads adId from this field
     * when it runs, not when it was posted, so it sees whatever start stored last.
     */
    protected InterstitialAdInfo adInfo;
    private InterstitialShowListener listener;
    /**
     * Bound to the main looper, so notifications reach the listener on the UI thread whichever
     * thread calls a notify method.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 开始展示广告流程
     */
    public final void start(InterstitialAdInfo adInfo, InterstitialShowListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
        // Queued before doShow runs, so onRequested comes ahead of any event that doShow posts
        // through the same handler.
        notifyRequested();
        doShow();
    }

    /**
     * 子类SDK播放对接时的具体逻辑，和已有SDK进行对接时开始展示广告
     */
    protected abstract void doShow();

    /**
     * Posts to the end of the main queue even when the caller is already on the main thread, so
     * the runnable never runs inside the current call.
     */
    protected void runOnMain(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * 派发广告展示请求事件
     */
    protected void notifyRequested() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // start accepts a null listener. In that case every event is silently dropped.
                if (listener != null) {
                    listener.onRequested(adInfo.adId);
                }
            }
        });
    }

    /**
     * 派发广告预下载结束通知
     */
    protected void notifyAdLoaded(final AdModel ad) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoaded(adInfo.adId, ad);
                }
            }
        });
    }

    /**
     * 派发广告预下载失败通知
     */
    protected void notifyLoadError(final int code, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadError(adInfo.adId, code, message);
                }
            }
        });
    }

    /**
     * 派发广告展示失败通知
     */
    protected void notifyShowError(final AdModel ad, final int code, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShowError(adInfo.adId, ad, code, message);
                }
            }
        });
    }

    /**
     * 派发广告开始展示通知
     */
    protected void notifyShown(final AdModel ad) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShown(adInfo.adId, ad);
                }
            }
        });
    }

    /**
     * 广告播放中失败
     */
    protected void notifyAdError(final AdModel ad, final int code, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(adInfo.adId, ad, code, message);
                }
            }
        });
    }

    /**
     * 广告被点击通知
     */
    protected void notifyClicked(final AdModel ad) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClicked(adInfo.adId, ad);
                }
            }
        });
    }

    /**
     * 广告关闭了（比如被关闭了，或者点击了跳过）
     * 如果是激励广告，有可能被提早关闭
     */
    protected void notifyClosed(final AdModel ad) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClosed(adInfo.adId, ad);
                }
            }
        });
    }

    /**
     * Dispatches onDismissed. The controller calls it when the display activity reports
     * onDismissed, as an event separate from onClosed.
     */
    protected void notifyDismissed(final AdModel ad) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDismissed(adInfo.adId, ad);
                }
            }
        });
    }

    /**
     * 广告播放完毕（不管有没有提前关闭）
     */
    protected void notifyCompleted(final AdModel ad) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCompleted(adInfo.adId, ad);
                }
            }
        });
    }


    /**
     * Events for the request and load stage. Each one receives the adId taken from adInfo.
     */
    public interface InterstitialLoadListener {
        void onRequested(String adId);

        void onLoadError(String adId, int code, String message);

        void onLoaded(String adId, AdModel ad);
    }

    /**
     * Events for the display stage. The controller implements this interface to receive callbacks
     * from the display activity and relays them through the notify methods.
     */
    public interface InterstitialEventListener {
        void onShown(String adId, AdModel ad);

        void onShowError(String adId, AdModel ad, int code, String message);

        void onClicked(String adId, AdModel ad);

        void onAdError(String adId, AdModel ad, int code, String message);

        void onClosed(String adId, AdModel ad);

        void onDismissed(String adId, AdModel ad);

        void onCompleted(String adId, AdModel ad);
    }

    /**
     * The combined type that start accepts, so that one object receives both the load events and
     * the display events.
     */
    public interface InterstitialShowListener extends
            InterstitialLoadListener,
            InterstitialEventListener {
    }
}
