package com.ss.union.game.sdk.account.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;

/**
 * 查询帐号信息回调
 */
public interface IQueryAccountInfoCallback extends IFailCallback {

    void onQuerySuccess(String accountInfo);
}
