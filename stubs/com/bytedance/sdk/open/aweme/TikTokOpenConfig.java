/*
 * Stand-in for the Douyin open SDK (authorize in the Douyin app; not available here): its configuration,
 * the client key of the game on Douyin.
 */
package com.bytedance.sdk.open.aweme;

public class TikTokOpenConfig {
    public final String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
