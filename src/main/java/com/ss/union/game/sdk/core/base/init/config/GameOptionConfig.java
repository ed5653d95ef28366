package com.ss.union.game.sdk.core.base.init.config;

/**
 * 游戏配置。未接入服务端下发，使用默认值
 */
public class GameOptionConfig {

    public static class GameOption {

        public static class SplashAdTest {

            public static class VAppConf {

                /**
                 * 前 freeCount 次启动不展示开屏广告
                 */
                public static int freeCount() {
                    return 0;
                }
            }
        }

        public static class AntiAddiction {

            public static class Pay {

                public static boolean isEnableAntiAddiction() {
                    return false;
                }
            }

            public static class Account {

                public static boolean isRealNameWindowCanClose() {
                    return true;
                }
            }

            public static class Device {

                public static boolean isRealNameWindowCanClose() {
                    return true;
                }
            }
        }
    }
}
