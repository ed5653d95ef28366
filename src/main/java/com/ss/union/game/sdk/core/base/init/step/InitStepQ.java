package com.ss.union.game.sdk.core.base.init.step;

/**
 * 帐号模块：拿到设备ID后初始化抖音、帐号、一键登录
 */
public class InitStepQ extends BaseInitStep {

    @Override
    protected void init() {
        // AccountServiceImpl.getInstance().registerAppLogListener();  (enable when account/login compiles)
        next();
    }
}
