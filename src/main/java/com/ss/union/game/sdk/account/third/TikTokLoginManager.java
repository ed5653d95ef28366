/*
 * Starts an authorization request through the open API and keeps the caller's callback in a
 * process-wide singleton. TikTokLoginEntryActivity receives the response, fetches the callback
 * with getCallback, reports the result and then calls clearCallback. login has to run before that
 * activity gets its response; otherwise the activity finds no callback and only finishes.
 */
package com.ss.union.game.sdk.account.third;

import android.content.Context;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.ss.union.game.sdk.account.third.activity.TikTokLoginEntryActivity;
import com.ss.union.game.sdk.common.util.NetworkUtils;

public class TikTokLoginManager {
    private LoginCallback callback;
    private static TikTokLoginManager instance;

    private TikTokLoginManager() {
    }

    public static TikTokLoginManager getInstance() {
        if (instance == null) {
            synchronized (TikTokLoginManager.class) {
                if (instance == null) {
                    instance = new TikTokLoginManager();
                }
            }
        }
        return instance;
    }

    public void login(Context context, LoginCallback callback) {
        // The callback is stored before the network check, so it stays set even when login fails
        // at once. A second login before the first completes replaces the earlier callback.
        this.callback = callback;
        if (!NetworkUtils.isNetworkAvailable()) {
            callback.onFail(10002, "网络异常，请保持网络连接畅通，再重新操作");
            return;
        }
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        request.state = "ww";
        // Names the activity that the open API should deliver the response to; that activity reads
        // the callback back from this singleton.
        request.callerLocalEntry = TikTokLoginEntryActivity.class.getName();
        TikTokOpenApiFactory.create(context, 1).authorize(request);
    }

    public LoginCallback getCallback() {
        return callback;
    }

    public void clearCallback() {
        callback = null;
    }

    public interface LoginCallback {
        void onSuccess(String authCode);

        void onFail(int code, String msg);
    }
}
