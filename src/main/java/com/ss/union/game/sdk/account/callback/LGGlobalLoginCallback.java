package com.ss.union.game.sdk.account.callback;

import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.core.base.account.model.User;

/**
 * 全局登录回调，type：1 登录，2 绑定，3 切换帐号
 */
public interface LGGlobalLoginCallback {

    void onSuccess(User user, int type);

    void onFail(LGSDKResult result, int type);
}
