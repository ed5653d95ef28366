/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): the mobile
 * API: send an SMS code, sign in with it.
 */
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;

public interface IBDAccountAPI {
    /** @param mobile "+86-13800138000" */
    void sendCode(String mobile, String captcha, int type, SendCodeCallback callback);

    void quickLogin(String mobile, String code, String captcha, QuickLoginCallback callback);
}
