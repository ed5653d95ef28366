package com.ss.union.game.sdk.feedback.net;

import com.ss.union.game.sdk.core.base.constant.LGUris;

class FeedbackUrls {

    private static final String PREFIX = "/game_sdk/light_game/feedback/";

    public static final String URL_FEEDBACK_TYPES = LGUris.path(PREFIX + "types");

    public static final String URL_SUBMIT_FEEDBACK = LGUris.path(PREFIX + "submit");

    public static final String URL_FEEDBACK_STATUS = LGUris.path(PREFIX + "status");

    public static final String URL_UPLOAD_IMAGES = LGUris.path(PREFIX + "upload_images");

    public static final String URL_THREAD_LIST = LGUris.path(PREFIX + "thread/list");

    public static final String URL_THREAD_DETAIL = LGUris.path(PREFIX + "thread/detail");

    public static final String URL_THREAD_HELPFUL = LGUris.path(PREFIX + "thread/helpful");

    public static final String URL_THREAD_REPLY = LGUris.path(PREFIX + "thread/reply");
}
