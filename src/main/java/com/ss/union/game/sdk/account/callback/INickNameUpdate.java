package com.ss.union.game.sdk.account.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;

/**
 * 修改昵称回调
 */
public interface INickNameUpdate extends IFailCallback {

    void onSuccess(String nickName);
}
