package com.ss.union.game.sdk.core.valueAdded;

import android.app.Activity;
import android.content.Context;

import com.ss.union.game.sdk.customerSystem.CustomerSystemServiceImpl;
import com.ss.union.game.sdk.customerSystem.callback.FindUnReadMessageCountCallback;
import com.ss.union.game.sdk.customerSystem.callback.OpenCustomerSystemCallback;
import com.ss.union.game.sdk.feedback.callback.LGUserFeedbackCallback;
import com.ss.union.game.sdk.feedback.service.FeedbackServiceImpl;
import com.ss.union.game.sdk.mail.MailServiceImpl;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;
import com.ss.union.game.sdk.redemptionCode.RedemptionCodeServiceImpl;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

/**
 * 增值服务入口，把各服务交给游戏
 */
public class ValueAddedServiceManager {

    private static final IValueAddedService SERVICE = new IValueAddedService() {
        @Override
        public void openUserFeedback(Activity activity, LGUserFeedbackCallback callback) {
            FeedbackServiceImpl.getInstance().openUserFeedback(activity, callback);
        }

        @Override
        public void fetchMail(Context context, LGMailFetchCallBack callback) {
            MailServiceImpl.getInstance().fetchMail(context, callback);
        }

        @Override
        public void ackMail(Context context, int[] mailIds, LGMailAckCallBack callback) {
            MailServiceImpl.getInstance().ackMail(context, mailIds, callback);
        }

        @Override
        public void inquireRedeemCode(String code, LGRedemptionCodeInquireCallback callback) {
            RedemptionCodeServiceImpl.getInstance().inquireRedeemCode(code, callback);
        }

        @Override
        public void confirmRedeemCode(String code, LGRedemptionCodeConfirmCallback callback) {
            RedemptionCodeServiceImpl.getInstance().confirmRedeemCode(code, callback);
        }

        @Override
        public void openCustomerSystem(OpenCustomerSystemCallback callback) {
            CustomerSystemServiceImpl.getInstance().openCustomerSystem(callback);
        }

        @Override
        public void findUnReadMessageCount(FindUnReadMessageCountCallback callback) {
            CustomerSystemServiceImpl.getInstance().findUnReadMessageCount(callback);
        }
    };

    public static IValueAddedService getService() {
        return SERVICE;
    }
}
