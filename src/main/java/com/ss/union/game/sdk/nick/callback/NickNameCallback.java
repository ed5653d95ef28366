package com.ss.union.game.sdk.nick.callback;

/**
 * 登录时设置昵称的弹窗关闭后回调
 */
public interface NickNameCallback {

    void onFinish();
}
