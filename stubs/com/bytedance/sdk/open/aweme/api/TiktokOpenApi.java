/*
 * Stand-in for the Douyin open SDK (authorize in the Douyin app; not available here): the API the game
 * asks the Douyin app through.
 */
package com.bytedance.sdk.open.aweme.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public interface TiktokOpenApi {
    boolean authorize(Authorization.Request request);

    boolean handleIntent(Intent intent, TikTokApiEventHandler handler);
}
