package com.ss.union.game.sdk;

import com.ss.union.game.sdk.account.LGSDKAccountService;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;

/**
 * 帐号模块入口
 */
public class LGAccountManager {

    public static LGSDKAccountService getAccountService() {
        return AccountServiceImpl.getInstance();
    }
}
