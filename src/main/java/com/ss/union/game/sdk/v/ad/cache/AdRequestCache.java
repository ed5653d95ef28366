/*
 * Holds ad requests made before the core SDK finishes initializing and replays them one at a time
 * once it has. Requests go into a FIFO list. Every add and every replay is posted to the main
 * thread, so the list is only touched from that thread. init must run first so that core init
 * success triggers the first replay. Each later startNextRequest call runs at most one more queued
 * request.
 */
package com.ss.union.game.sdk.v.ad.cache;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.v.ad.config.AdLogger;

import java.util.LinkedList;
import java.util.List;

public class AdRequestCache {

    /**
     * Not synchronized; it is safe only because both additions and removals run inside main-thread
     * posts.
     */
    private List<Runnable> pendingRequests = new LinkedList<>();

    private static class Holder {
        public static final AdRequestCache INSTANCE = new AdRequestCache();
    }

    private AdRequestCache() {
    }

    public static AdRequestCache getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
        AdLogger.log("AdRequestCache init");
        // On init success only one queued request runs; the rest stay queued until something calls
        // startNextRequest again. Init failure does nothing, so the queue is kept.
        VGameCore.addSdkInitCallback(new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String appId, String channel, String gameId, String sdkVersion) {
                AdLogger.log("AdRequestCache sdk init success");
                startNextRequest();
            }

            @Override
            public void onInitFailed(int code, String errorTips) {
            }
        });
    }

    /**
     * A null request is dropped silently. A non-null one is appended later on the main thread, not
     * before this method returns.
     */
    public void addRequest(Runnable request) {
        if (request != null) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    AdLogger.log("AdRequestCache add cache request");
                    pendingRequests.add(request);
                }
            });
        }
    }

    public void startNextRequest() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                startNextRequestInMainThread();
            }
        });
    }

    /**
     * If core init has not succeeded, the queue is left untouched and the call does nothing, so
     * requests wait for the init callback.
     */
    private void startNextRequestInMainThread() {
        if (!VGameCore.isSdkInitSuccess()) {
            AdLogger.log("startNextRequestInMainThread fail, SDK not init success");
            return;
        }
        if (pendingRequests.size() > 0) {
            AdLogger.log("AdRequestCache start play cache " + pendingRequests.size());
            // The request is removed before it runs, so a request that throws or re-queues itself
            // is not replayed twice. With three queued requests, one call runs the first and
            // leaves two.
            pendingRequests.remove(0).run();
        } else {
            AdLogger.log("AdRequestCache cache is empty");
        }
    }
}
