/*
 * Wraps ChapterAdSdk.init with delayed retries and reports only the final outcome to the caller's
 * InitListener. A failing init reposts start through MainThreadExecutor after 1000 ms until
 * retryCount reaches maxRetryCount, so maxRetry 3 allows up to 4 attempts. A success on any
 * attempt is reported at once. Ad SDK log lines go to AdLogger with an AdCore prefix.
 */
package com.ss.union.game.sdk.v.ad.init;

import android.content.Context;

import com.beltaren.buyout.chapterad.ChapterAdSdk;
import com.beltaren.buyout.chapterad.callback.InitListener;
import com.beltaren.buyout.chapterad.callback.LogListener;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.v.ad.AdBuildConfig;
import com.ss.union.game.sdk.v.ad.config.AdLogger;

public class AdSdkInitializer {
    /**
     * Kept per instance and never reset, so one initializer gives one retry budget; AdService
     * creates a new one for each init sequence.
     */
    private int retryCount = 0;
    private int maxRetryCount;

    public AdSdkInitializer(int maxRetry) {
        maxRetryCount = maxRetry;
    }

    public void start(Context context, InitListener listener) {
        AdLogger.log("ad sdk start init");
        ChapterAdSdk.init(context, AdBuildConfig.VERSION_CODE, new InitListener() {
            @Override
            public void onInitResult(int code, String msg) {
                if (code != 0) {
                    AdLogger.log("ad sdk init fail code = " + code + " msg = " + msg);
                    // With maxRetry 0 or less, the first failure is reported straight away.
                    if (retryCount < maxRetryCount) {
                        AdLogger.log("ad sdk start retry init after 1 s , retry count = " + retryCount);
                        retryCount++;
                        MainThreadExecutor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                start(context, listener);
                            }
                        }, 1000);
                    } else {
                        AdLogger.log("ad sdk start retry more times , retry count = " + retryCount);
                        if (listener != null) {
                            listener.onInitResult(code, msg);
                        }
                    }
                } else {
                    AdLogger.log("ad sdk init success code = " + code + " msg = " + msg);
                    if (listener != null) {
                        listener.onInitResult(code, msg);
                    }
                }
            }
        }, new LogListener() {
            @Override
            public void onLog(String log) {
                AdLogger.log("AdCore " + log);
            }


        });
    }

}
