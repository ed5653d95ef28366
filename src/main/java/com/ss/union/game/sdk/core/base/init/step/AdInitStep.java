package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.utils.ModuleUtils;

/**
 * 广告模块（VGameAd.init 为私有方法，反射调用）
 */
public class AdInitStep extends BaseInitStep {

    @Override
    protected void init() {
        if (ConfigManager.AppConfig.isOpenAdFunction() && ModuleUtils.hasAdModule()) {
            Reflect.onClass("com.ss.union.game.sdk.v.ad.VGameAd").call("init", GlobalApplicationUtils.getContext());
        }
        next();
    }
}
