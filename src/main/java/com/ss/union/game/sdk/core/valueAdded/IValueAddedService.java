package com.ss.union.game.sdk.core.valueAdded;

import android.app.Activity;

import com.ss.union.game.sdk.customerSystem.callback.FindUnReadMessageCountCallback;
import com.ss.union.game.sdk.customerSystem.callback.OpenCustomerSystemCallback;
import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;
import com.ss.union.game.sdk.mail.ILGMailService;
import com.ss.union.game.sdk.redemptionCode.IRedemptionCodeService;

/**
 * 增值服务：用户反馈、邮件、兑换码、客服系统
 */
public interface IValueAddedService extends ILGMailService, IRedemptionCodeService {

    /**
     * 打开用户反馈
     */
    void openUserFeedback(Activity activity, LGUserFeedbackCallback callback);

    /**
     * 打开客服系统（消息中心）
     */
    void openCustomerSystem(OpenCustomerSystemCallback callback);

    /**
     * 查找客服系统未读消息个数
     */
    void findUnReadMessageCount(FindUnReadMessageCountCallback callback);
}
