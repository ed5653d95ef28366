/*
 * Stand-in for the Douyin open SDK (authorize in the Douyin app; not available here): the factory, started
 * with the configuration it keeps.
 */
package com.bytedance.sdk.open.aweme;

public class TikTokOpenApiFactory {
    private static volatile TikTokOpenConfig config;

    public static boolean init(TikTokOpenConfig openConfig) {
        if (openConfig == null) {
            return false;
        }
        config = openConfig;
        return true;
    }
}
