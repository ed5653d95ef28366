package com.ss.union.game.sdk.vcenter.account.callback;

/**
 * 摸摸鱼账号改变时的监听登记与重新登录
 */
public interface AccountChangeRegistry {

    void setAccountChangeListener(IGameCenterAccountChangeListener listener);

    void addAccountChangeListener(IGameCenterAccountChangeListener listener);

    void removeAccountChangeListener(IGameCenterAccountChangeListener listener);

    /**
     * @param isGameAction 账号改变是否由游戏自己的切换/绑定操作引起
     */
    void relogin(boolean isGameAction);

    void release();
}
