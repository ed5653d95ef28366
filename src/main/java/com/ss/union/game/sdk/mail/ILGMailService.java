package com.ss.union.game.sdk.mail;

import android.content.Context;

import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;

public interface ILGMailService {

    /**
     * 拉取当前用户的邮件
     */
    void fetchMail(Context context, LGMailFetchCallBack callback);

    /**
     * 确认邮件，确认后的邮件不再拉取
     */
    void ackMail(Context context, int[] mailIds, LGMailAckCallBack callback);
}
