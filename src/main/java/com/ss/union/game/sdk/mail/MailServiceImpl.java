/*
 * Singleton entry point for the mail feature that checks preconditions before handing fetch and
 * acknowledge requests to MailApi. Each call first returns silently when no callback is given. It
 * then reports -204 if SDK init has not succeeded, then code 0 when nobody is logged in or the
 * current open id is empty. Only when all three checks pass does it call MailApi, with a wrapper
 * callback that logs the outcome and forwards it unchanged to the caller's callback.
 */
package com.ss.union.game.sdk.mail;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.feedback.service.FeedbackServiceImpl;
import com.ss.union.game.sdk.mail.api.MailApi;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;
import com.ss.union.game.sdk.v.core.VGameCore;

public class MailServiceImpl implements ILGMailService {
    private static MailServiceImpl instance;

    private MailServiceImpl() {
    }

    /**
     * Lazily creates the instance with double-checked locking: the lock is taken only while
     * instance is still null, and the inner check stops a thread that waited on the lock from
     * creating a second copy.
     */
    public static MailServiceImpl getInstance() {
        // 实现单例
        if (instance == null) {
            synchronized (FeedbackServiceImpl.class) {
                if (instance == null) {
                    instance = new MailServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void fetchMail(Context context, final LGMailFetchCallBack callback) {
        LogUtils.commonLog("fetchMail");
        if (callback == null) {
            return;
        }
        // Because this check comes before the login check, an uninitialised SDK reports -204
        // whatever the login state.
        if (!VGameCore.isSdkInitSuccess()) {
            callback.onFail(-204, "SDK还未初始化完成");
            return;
        }
        // A logged-in state with an empty open id fails the same way as no login at all, with code
        // 0, since MailApi sends the open id with the request.
        if (LGAccountDataUtil.isLogined()) {
            if (TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
                callback.onFail(0, "当前用户信息为null");
                return;
            }
            MailApi.requestMails(new LGMailFetchCallBack() {
                @Override
                public void onSuccess(String mailStr) {
                    LogUtils.log("fetchMail success: " + mailStr);
                    callback.onSuccess(mailStr);
                }

                @Override
                public void onFail(int code, String msg) {
                    LogUtils.log("fetchMail fail: code= " + code + " msg= " + msg);
                    callback.onFail(code, msg);
                }
            });
        } else {
            callback.onFail(0, "当前用户信息为null");
        }
    }

    @Override
    public void ackMail(Context context, int[] mailIds, final LGMailAckCallBack callback) {
        LogUtils.commonLog("ackMail");
        if (callback == null) {
            return;
        }
        if (!VGameCore.isSdkInitSuccess()) {
            callback.onFail(-204, "SDK还未初始化完成");
            return;
        }
        if (LGAccountDataUtil.isLogined()) {
            if (TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
                callback.onFail(0, "当前用户信息为null");
                return;
            }
            MailApi.requestAck(mailIds, new LGMailAckCallBack() {
                @Override
                public void onSuccess() {
                    LogUtils.log("ackMail success");
                    callback.onSuccess();
                }

                @Override
                public void onFail(int code, String msg) {
                    LogUtils.log("ackMail fail: code= " + code + " msg= " + msg);
                    callback.onFail(code, msg);
                }
            });
        } else {
            callback.onFail(0, "当前用户信息为null");
        }
    }
}
