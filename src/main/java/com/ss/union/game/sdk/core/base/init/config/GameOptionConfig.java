package com.ss.union.game.sdk.core.base.init.config;

import org.json.JSONObject;

/**
 * 游戏配置：初始化时由服务端下发（GameOptionInitStep），未下发或拉取失败时使用默认值
 */
public class GameOptionConfig {

    private static volatile JSONObject option = new JSONObject();

    public static void update(JSONObject gameOption) {
        if (gameOption != null) {
            option = gameOption;
        }
    }

    private static JSONObject node(String group, String name) {
        JSONObject g = option.optJSONObject(group);
        JSONObject n = g == null ? null : g.optJSONObject(name);
        return n == null ? new JSONObject() : n;
    }

    public static class GameOption {

        public static class SplashAdTest {

            public static class VAppConf {

                /**
                 * 前 freeCount 次启动不展示开屏广告
                 */
                public static int freeCount() {
                    return node("splash_ad_test", "v_app_conf").optInt("free_count", 0);
                }
            }
        }

        public static class AntiAddiction {

            public static class Pay {

                public static boolean isEnableAntiAddiction() {
                    return node("anti_addiction", "pay").optBoolean("enable_anti_addiction", false);
                }
            }

            public static class Account {

                public static boolean isRealNameWindowCanClose() {
                    return node("anti_addiction", "account").optBoolean("real_name_window_can_close", true);
                }
            }

            public static class Device {

                public static boolean isRealNameWindowCanClose() {
                    return node("anti_addiction", "device").optBoolean("real_name_window_can_close", true);
                }
            }
        }
    }
}
