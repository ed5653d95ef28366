package com.ss.union.game.sdk.core.base.init;

import android.content.Context;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * SDK 基础初始化：应用 Context、配置解析（含日志 tag 前缀）、app id、Activity 栈。自动初始化与游戏调用初始化时都会执行
 */
public class GameSdkCoreInit {

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        GlobalApplicationUtils.init(context);
        ConfigManager.init();
        LogUtils.setPrefix(ConfigManager.AppConfig.loggerPrefix());
        AppIdManager.init();
        ActivityUtils.init(context);
    }
}
