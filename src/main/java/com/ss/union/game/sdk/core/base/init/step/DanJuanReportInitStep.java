package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;

/**
 * 虚拟环境上报
 */
public class DanJuanReportInitStep extends BaseInitStep {

    @Override
    protected void init() {
        DanJuanUtils.reportEvent();
        next();
    }
}
