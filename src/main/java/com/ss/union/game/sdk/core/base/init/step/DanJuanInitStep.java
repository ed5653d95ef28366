package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;

/**
 * 摸摸鱼虚拟环境与通信包名
 */
public class DanJuanInitStep extends BaseInitStep {

    @Override
    protected void init() {
        DanJuanUtils.init(GlobalApplicationUtils.getContext());
        next();
    }
}
