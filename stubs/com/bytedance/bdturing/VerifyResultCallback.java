/*
 * Stand-in for the captcha SDK's (bdturing) verify-result callback.
 */
package com.bytedance.bdturing;

public interface VerifyResultCallback {
    void onVerifyResult(int result, String mode, String type, String token, String mobile);
}
