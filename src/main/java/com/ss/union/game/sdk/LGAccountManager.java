package com.ss.union.game.sdk;

import com.ss.union.game.sdk.account.LGSDKAccountService;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.vcenter.VCenterManager;
import com.ss.union.game.sdk.vcenter.service.IGameCenterService;

/**
 * 帐号模块入口
 */
public class LGAccountManager {

    public static LGSDKAccountService getAccountService() {
        return AccountServiceImpl.getInstance();
    }

    /**
     * 摸摸鱼游戏中心：游戏可设置摸摸鱼账号改变时的监听（默认重新登录）
     */
    public static IGameCenterService getGameCenterService() {
        return VCenterManager.getInstance();
    }
}
