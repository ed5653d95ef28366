/*
 * Opens the user feedback screen through a lazily created singleton that implements
 * LGSDKFeedbackService. openUserFeedback checks login state, shows LGUserFeedbackFragment only for
 * a logged-in user and reports the outcome through the optional callback.
 */
package com.ss.union.game.sdk.feedback.service;

import android.app.Activity;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.feedback.LGSDKFeedbackService;
import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;
import com.ss.union.game.sdk.feedback.fragment.LGUserFeedbackFragment;

public class FeedbackServiceImpl implements LGSDKFeedbackService {

    private static FeedbackServiceImpl instance;

    private FeedbackServiceImpl() {

    }

    /**
     * Creates the instance on first call, using a check inside a lock on the class object so the
     * lock is taken only while the instance is still null.
     */
    public static FeedbackServiceImpl getInstance() {
        if (instance == null) {
            synchronized (FeedbackServiceImpl.class) {
                if (instance == null) {
                    instance = new FeedbackServiceImpl();
                }
            }

        }
        return instance;
    }

    @Override
    public void openUserFeedback(Activity activity, LGUserFeedbackCallback callback) {
        LogUtils.commonLog("openUserFeedback");
        // onOpenSuccess fires right after show is called; a logged-out user gets -4001 and no
        // screen is shown.
        if (LGAccountDataUtil.isLogined()) {
            LGUserFeedbackFragment.show(activity, callback);
            if (callback != null) {
                callback.onOpenSuccess();
            }
        } else {
            if (callback != null) {
                callback.onOpenFail(-4001, "当前未登录，请先登录");
            }
        }
    }
}
