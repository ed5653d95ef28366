package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.core.apm.ApmHelper;
import com.ss.union.game.sdk.core.base.config.AppIdManager;

/**
 * 性能监控
 */
public class ApmInitStep extends BaseInitStep {

    @Override
    protected void init() {
        ApmHelper.init(AppIdManager.apmAppID());
        next();
    }
}
