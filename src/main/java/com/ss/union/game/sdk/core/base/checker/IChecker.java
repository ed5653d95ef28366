package com.ss.union.game.sdk.core.base.checker;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * 接入检查：打开环境检查时输出检查结果
 */
public abstract class IChecker {

    protected abstract String check();

    public void start(boolean async) {
        if (!ConfigManager.AppConfig.isOpenEnvCheck()) {
            return;
        }
        if (async) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log(check());
                }
            }).start();
        } else {
            LogUtils.log(check());
        }
    }
}
