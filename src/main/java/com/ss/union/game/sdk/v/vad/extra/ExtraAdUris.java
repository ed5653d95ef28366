/*
 * Holds the server path for extra-ad requests, built with the SDK's LGUris helper.
 */
package com.ss.union.game.sdk.v.vad.extra;

import com.ss.union.game.sdk.core.base.constant.LGUris;

class ExtraAdUris {

    public static final String EXTRA_AD_PATH = LGUris.path("/game_sdk/light_game/ad/extra_ad");

}
