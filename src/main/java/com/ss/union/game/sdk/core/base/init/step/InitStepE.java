package com.ss.union.game.sdk.core.base.init.step;

public class InitStepE extends BaseInitStep {

    @Override
    protected void init() {
        next();
    }
}
