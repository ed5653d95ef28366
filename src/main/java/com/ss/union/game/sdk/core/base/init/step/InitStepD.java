package com.ss.union.game.sdk.core.base.init.step;

/**
 * 上报实名弹窗是否可关闭的配置
 */
public class InitStepD extends BaseInitStep {

    @Override
    protected void init() {
        // RealNameLogEvent.onWindowCloseOrNotConfig();  (enable when core/realName compiles)
        next();
    }
}
