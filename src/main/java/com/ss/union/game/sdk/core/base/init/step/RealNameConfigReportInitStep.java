package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;

/**
 * 上报实名弹窗是否可关闭的配置
 */
public class RealNameConfigReportInitStep extends BaseInitStep {

    @Override
    protected void init() {
        RealNameLogEvent.onWindowCloseOrNotConfig();
        next();
    }
}
