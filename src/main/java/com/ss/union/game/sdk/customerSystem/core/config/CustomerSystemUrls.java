package com.ss.union.game.sdk.customerSystem.core.config;

import com.ss.union.game.sdk.core.base.constant.LGUris;

public class CustomerSystemUrls {

    /**
     * 未读消息个数
     */
    public static final String UNREAD_COUNT_URL = LGUris.path("/game_sdk/light_game/customer_system/unread_count");

    /**
     * 客服系统页面地址，参数依次为 app id、open id
     */
    public static String getUrlFormat() {
        return LGUris.path("/game_sdk/light_game/customer_system/page") + "?app_id=%s&open_id=%s";
    }
}
