package com.ss.union.game.sdk.core.base.account.model;

/**
 * 存放在应用私有目录下的游客，本地用户丢失后仍可用它的 token 登录
 */
public class VisitorUser {
    public User user;
    public boolean tokenValid = true;
}
