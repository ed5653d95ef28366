/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): the answer of a
 * mobile API call, with its query object.
 */
package com.bytedance.sdk.account.api.call;

public class MobileApiResponse<T> {
    public boolean success;
    public int error;
    public String errorMsg;
    public T mobileObj;

    public MobileApiResponse(boolean success, int error, String errorMsg, T mobileObj) {
        this.success = success;
        this.error = error;
        this.errorMsg = errorMsg;
        this.mobileObj = mobileObj;
    }
}
