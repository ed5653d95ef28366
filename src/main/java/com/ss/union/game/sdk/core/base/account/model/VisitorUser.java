package com.ss.union.game.sdk.core.base.account.model;

/**
 * 存放在 SD 卡上的游客，重装游戏后仍可用它的 token 登录
 */
public class VisitorUser {
    public User user;
    public boolean tokenValid = true;
}
