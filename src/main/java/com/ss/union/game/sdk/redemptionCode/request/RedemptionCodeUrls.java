package com.ss.union.game.sdk.redemptionCode.request;

import com.ss.union.game.sdk.core.base.constant.LGUris;

class RedemptionCodeUrls {

    public static final String inquire = LGUris.path("/game_sdk/light_game/redemption_code/inquire");

    public static final String confirm = LGUris.path("/game_sdk/light_game/redemption_code/confirm");

}
