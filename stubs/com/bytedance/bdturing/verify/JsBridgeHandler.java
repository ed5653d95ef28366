/*
 * Stand-in for the captcha SDK's (bdturing) JS-bridge handler: one named JS method and its handling.
 */
package com.bytedance.bdturing.verify;

import com.bytedance.bdturing.VerifyResultCallback;

public interface JsBridgeHandler {
    String getName();

    String handle(VerifyResultCallback callback, JsBridgeMessage message);
}
