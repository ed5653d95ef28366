/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): the answer of a
 * passport login call.
 */
package com.bytedance.sdk.account.api.call;

public class UserApiResponse {
    public boolean success;
    public int error;
    public String errorMsg;

    public UserApiResponse(boolean success, int error, String errorMsg) {
        this.success = success;
        this.error = error;
        this.errorMsg = errorMsg;
    }
}
