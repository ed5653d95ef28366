package com.ss.union.game.sdk.pay.remote;

import com.ss.union.game.sdk.core.base.constant.LGUris;

/**
 * 支付接口地址
 */
public class PayUrls {

    public static final String CREATE_ORDER = LGUris.path("/game_sdk/light_game/pay/create_order");

    public static final String NO_ACCOUNT_CREATE_ORDER = LGUris.path("/game_sdk/light_game/pay/no_account/create_order");

    public static final String PAY_SUPPORT = LGUris.path("/game_sdk/light_game/pay/support");

    public static final String PAY_RESULT = LGUris.path("/game_sdk/light_game/pay/order/result");

    public static final String GALAXY_PAY_SUPPORT = LGUris.path("/game_sdk/light_game/galaxy/pay_support");

    public static final String GALAXY_PAY = LGUris.path("/game_sdk/light_game/galaxy/pay");
}
