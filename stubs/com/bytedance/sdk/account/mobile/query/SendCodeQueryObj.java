/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): what a send-code
 * call gives back: seconds before a resend, or the error.
 */
package com.bytedance.sdk.account.mobile.query;

public class SendCodeQueryObj {
    public int mResendTime;
    public int mError;
    public String mErrorMsg;
}
