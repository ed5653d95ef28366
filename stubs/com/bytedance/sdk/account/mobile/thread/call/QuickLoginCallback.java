/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): the callback of
 * an SMS-code sign-in, on the main thread.
 */
package com.bytedance.sdk.account.mobile.thread.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.mobile.query.QuickLoginQueryObj;

public abstract class QuickLoginCallback {
    public abstract void onSuccess(MobileApiResponse<QuickLoginQueryObj> response);

    public abstract void onError(MobileApiResponse<QuickLoginQueryObj> response, int error);
}
