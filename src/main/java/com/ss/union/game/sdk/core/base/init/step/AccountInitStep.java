package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.account.login.AccountServiceImpl;

/**
 * 帐号模块：拿到设备ID后初始化抖音、帐号、一键登录
 */
public class AccountInitStep extends BaseInitStep {

    @Override
    protected void init() {
        AccountServiceImpl.getInstance().registerAppLogListener();
        next();
    }
}
