/*
 * Stand-in for the Douyin open SDK (authorize in the Douyin app; not available here): the factory, started
 * with the configuration it keeps, and the Douyin app on the device. The app's signed-in user is
 * douyinUser (a host part may change it; null: nobody signed in, the app answers "cancelled"). Asked to
 * authorize, the app starts the game's entry activity with its answer: an auth code of that user
 * ("<user>.<nonce>", the form the stand-in server redeems) or the error.
 */
package com.bytedance.sdk.open.aweme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

import java.util.UUID;

public class TikTokOpenApiFactory {
    public static volatile String douyinUser = "douyin_user_1";
    private static final String ANSWER = "douyin_authorize_answer";
    private static volatile TikTokOpenConfig config;

    public static boolean init(TikTokOpenConfig openConfig) {
        if (openConfig == null) {
            return false;
        }
        config = openConfig;
        return true;
    }

    public static TiktokOpenApi create(final Context context, int type) {
        return new TiktokOpenApi() {
            @Override
            public boolean authorize(Authorization.Request request) {
                if (config == null || request == null || request.callerLocalEntry == null) {
                    return false;
                }
                Intent answer = new Intent().setClassName(context, request.callerLocalEntry)
                        .putExtra(ANSWER, true)
                        .putExtra("state", request.state);
                String user = douyinUser;
                if (user != null) {
                    answer.putExtra("auth_code", user + "." + UUID.randomUUID().toString().replace("-", ""));
                } else {
                    answer.putExtra("error_code", -2).putExtra("error_msg", "用户取消授权");
                }
                if (!(context instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, TikTokApiEventHandler handler) {
                if (intent == null || !intent.getBooleanExtra(ANSWER, false)) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Authorization.Response response = new Authorization.Response();
                response.authCode = intent.getStringExtra("auth_code");
                response.state = intent.getStringExtra("state");
                response.errorCode = intent.getIntExtra("error_code", 0);
                response.errorMsg = intent.getStringExtra("error_msg");
                handler.onResp(response);
                return true;
            }
        };
    }
}
