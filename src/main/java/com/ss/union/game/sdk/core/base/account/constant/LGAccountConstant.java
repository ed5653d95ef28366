package com.ss.union.game.sdk.core.base.account.constant;

/**
 * 帐号相关常量
 */
public class LGAccountConstant {

    /**
     * 一键登录的配置，初始化一键登录时交给帐号 SDK
     */
    public static final String ONE_KEY_LOGIN_SETTING = "{\"onekey_login_config\":{\"cm\":true,\"cu\":true,\"ct\":true,\"timeout\":3000}}";

    /**
     * 登录方式，名称即服务端的 login_type
     */
    public enum LoginType {
        LOGIN_TYPE_GUEST("GUEST"),
        LOGIN_TYPE_CLOUD_PHONE("CLOUD_PHONE"),
        LOGIN_TYPE_PHONE("PHONE"),
        LOGIN_TYPE_DY("DY");

        private final String name;

        LoginType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
