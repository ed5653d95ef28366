package com.ss.union.game.sdk.core.init.callback;

/**
 * SDK 初始化回调
 */
public interface LGSdkInitCallback {

    void onInitSuccess(String deviceID, String installID, String ssID, String uuID);

    void onInitFailed(int errCode, String errMsg);
}
