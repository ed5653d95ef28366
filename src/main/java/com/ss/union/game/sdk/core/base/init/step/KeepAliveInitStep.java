package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveHelper;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;

/**
 * 不在虚拟环境时绑定摸摸鱼保活服务
 */
public class KeepAliveInitStep extends BaseInitStep {

    @Override
    protected void init() {
        if (!DanJuanUtils.isRunningDanJuanVirtual() && VPackageUtils.isInstallVApp()) {
            KeepAliveHelper.newInstance().tryBindService(GlobalApplicationUtils.getContext());
        }
        next();
    }
}
