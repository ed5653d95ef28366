package com.ss.union.game.sdk.core.base.init.step;

import android.content.Context;

import com.ss.union.game.sdk.core.base.init.GameSdkCoreInit;

/**
 * 自动初始化：进程启动时做基础初始化
 */
public class CoreInitStep extends BaseInitStep {
    private final Context context;

    public CoreInitStep(Context context) {
        this.context = context;
    }

    @Override
    protected void init() {
        GameSdkCoreInit.init(context);
        next();
    }
}
