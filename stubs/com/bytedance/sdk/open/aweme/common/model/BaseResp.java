/*
 * Stand-in for the Douyin open SDK (authorize in the Douyin app; not available here): an answer of the app;
 * error code 0 is success.
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
