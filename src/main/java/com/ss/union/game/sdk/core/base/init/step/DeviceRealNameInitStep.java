package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.device.DeviceRealNameHelper;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

/**
 * 不使用登录的游戏：初始化后本设备未实名时拉起设备实名
 */
public class DeviceRealNameInitStep extends BaseInitStep {

    @Override
    protected void init() {
        if (ConfigManager.LoginConfig.isNoUserLogin() && !DeviceRealNameHelper.isRealNamed()) {
            LGRealNameManagerImpl.getInstance().realNameAuth(RealNameFragment.TYPE_DEVICE_REAL_NAME_AFTER_INIT, null);
        }
        next();
    }
}
