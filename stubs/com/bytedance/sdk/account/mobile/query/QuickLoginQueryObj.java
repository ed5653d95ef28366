/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): what an SMS-code
 * sign-in gives back: the mobile signed in.
 */
package com.bytedance.sdk.account.mobile.query;

public class QuickLoginQueryObj {
    public String mMobile;
}
