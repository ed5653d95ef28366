package com.ss.union.game.sdk.core.base.init.step;

public class InitStepN extends BaseInitStep {

    @Override
    protected void init() {
        next();
    }
}
