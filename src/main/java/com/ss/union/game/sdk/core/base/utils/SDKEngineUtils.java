package com.ss.union.game.sdk.core.base.utils;

/**
 * 游戏引擎识别
 */
public class SDKEngineUtils {
    private static String engine;

    public static String engine() {
        if (engine == null) {
            if (hasClass("com.unity3d.player.UnityPlayer")) {
                engine = "unity";
            } else if (hasClass("org.cocos2dx.lib.Cocos2dxActivity")) {
                engine = "cocos";
            } else {
                engine = "native";
            }
        }
        return engine;
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
