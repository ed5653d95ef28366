package com.ss.union.game.sdk.feedback;

import android.app.Activity;

import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;

/**
 * 用户反馈服务
 */
public interface LGSDKFeedbackService {

    /**
     * 打开用户反馈页面，需已登录
     */
    void openUserFeedback(Activity activity, LGUserFeedbackCallback callback);
}
