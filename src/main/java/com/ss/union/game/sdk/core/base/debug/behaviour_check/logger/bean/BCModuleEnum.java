package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean;

/**
 * 接入行为检查的模块
 */
public enum BCModuleEnum {
    INIT("初始化"),
    AD("广告"),
    NO_ACCOUNT_PAY("无账号支付");

    public final String moduleName;

    BCModuleEnum(String moduleName) {
        this.moduleName = moduleName;
    }
}
