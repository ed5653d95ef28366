package com.ss.union.game.sdk.core.base.init.config;

import org.json.JSONObject;

/**
 * 游戏配置：初始化时由服务端下发，未下发时使用默认值
 */
public class GameOptionConfig {

    public static void parse(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONObject splashAdTest = data.optJSONObject("splash_ad_test");
        if (splashAdTest != null) {
            GameOption.SplashAdTest.VAppConf.freeCount = splashAdTest.optInt("v_app_free_count", GameOption.SplashAdTest.VAppConf.freeCount);
        }
        JSONObject antiAddiction = data.optJSONObject("anti_addiction");
        if (antiAddiction != null) {
            GameOption.AntiAddiction.Pay.enableAntiAddiction = antiAddiction.optBoolean("pay_enable", GameOption.AntiAddiction.Pay.enableAntiAddiction);
            GameOption.AntiAddiction.Account.realNameWindowCanClose = antiAddiction.optBoolean("account_real_name_window_can_close", GameOption.AntiAddiction.Account.realNameWindowCanClose);
            GameOption.AntiAddiction.Device.realNameWindowCanClose = antiAddiction.optBoolean("device_real_name_window_can_close", GameOption.AntiAddiction.Device.realNameWindowCanClose);
        }
    }

    public static class GameOption {

        public static class SplashAdTest {

            public static class VAppConf {
                private static int freeCount = 0;

                /**
                 * 前 freeCount 次启动不展示开屏广告
                 */
                public static int freeCount() {
                    return freeCount;
                }
            }
        }

        public static class AntiAddiction {

            public static class Pay {
                private static boolean enableAntiAddiction = false;

                public static boolean isEnableAntiAddiction() {
                    return enableAntiAddiction;
                }
            }

            public static class Account {
                private static boolean realNameWindowCanClose = true;

                public static boolean isRealNameWindowCanClose() {
                    return realNameWindowCanClose;
                }
            }

            public static class Device {
                private static boolean realNameWindowCanClose = true;

                public static boolean isRealNameWindowCanClose() {
                    return realNameWindowCanClose;
                }
            }
        }
    }
}
