package com.ss.union.game.sdk.account.callback;

/**
 * SDK 弹出登录框之前的回调
 */
public interface ILoginBoxPopCallBack {

    void onPreparePop();
}
