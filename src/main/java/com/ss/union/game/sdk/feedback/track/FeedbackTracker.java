package com.ss.union.game.sdk.feedback.track;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.Map;

/**
 * 用户反馈埋点
 */
public class FeedbackTracker {

    private static final String EVENT_NAME = "lg_user_feedback";

    public static void track(Map<String, String> params) {
        PageStater.onEvent(EVENT_NAME, params);
    }
}
