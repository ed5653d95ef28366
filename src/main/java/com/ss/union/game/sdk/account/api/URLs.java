package com.ss.union.game.sdk.account.api;

import com.ss.union.game.sdk.core.base.constant.LGUris;

/**
 * 帐号接口地址
 */
class URLs {

    public static final String ACCOUNT_DEVICE_LOGIN = LGUris.path("/game_sdk/light_game/account/device_login");

    public static final String ACCOUNT_TOKEN_LOGIN = LGUris.path("/game_sdk/light_game/account/token_login");

    public static final String ACCOUNT_LOGIN = LGUris.path("/game_sdk/light_game/account/login");

    public static final String ACCOUNT_MOBILE_LOGIN = LGUris.path("/game_sdk/light_game/account/mobile_login");

    public static final String ACCOUNT_INFO_QUERY = LGUris.path("/game_sdk/light_game/account/info");

    public static final String ACCOUNT_UNBIND = LGUris.path("/game_sdk/light_game/account/unbind");

    public static final String ACCOUNT_CLOSE = LGUris.path("/game_sdk/light_game/account/close");
}
