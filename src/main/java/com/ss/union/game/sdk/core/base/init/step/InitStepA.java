package com.ss.union.game.sdk.core.base.init.step;

public class InitStepA extends BaseInitStep {

    @Override
    protected void init() {
        next();
    }
}
