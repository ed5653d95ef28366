package com.ss.union.game.sdk.core.base.init.step;

/**
 * 预留步骤：当前版本无初始化工作
 */
public class ReservedInitStep extends BaseInitStep {

    @Override
    protected void init() {
        next();
    }
}
