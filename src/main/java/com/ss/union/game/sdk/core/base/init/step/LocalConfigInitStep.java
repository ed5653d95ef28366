package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.core.base.config.LocalConfigManager;

/**
 * 本地配置
 */
public class LocalConfigInitStep extends BaseInitStep {

    @Override
    protected void init() {
        LocalConfigManager.init();
        next();
    }
}
