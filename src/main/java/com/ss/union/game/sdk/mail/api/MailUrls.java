package com.ss.union.game.sdk.mail.api;

import com.ss.union.game.sdk.core.base.constant.LGUris;

class MailUrls {

    public static final String FETCH_MAIL_URL = LGUris.path("/game_sdk/light_game/mail/fetch");

    public static final String ACK_MAIL_URL = LGUris.path("/game_sdk/light_game/mail/ack");

}
