package com.ss.union.game.sdk.vcenter;

import android.os.Bundle;

/**
 * 摸摸鱼游戏中心插件是否可用：可用时登录、切换、绑定都交给游戏中心
 */
public class VCenterPluginManager {

    private static final VCenterPluginManager INSTANCE = new VCenterPluginManager();

    public static VCenterPluginManager getInstance() {
        return INSTANCE;
    }

    public boolean isPluginReady() {
        Bundle result = VCenterManager.getInstance().call("isPluginReady", new Bundle());
        return result != null && result.getBoolean("Ready");
    }
}
