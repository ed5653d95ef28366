/*
 * Stand-in for the captcha SDK (bdturing): the result of a verification; onFail(code) failed, onSuccess(code, token,
 * mobile) passed.
 */
package com.bytedance.bdturing;

public abstract class CaptchaCallback {
    public abstract void onFail(int code);

    public abstract void onSuccess(int code, String token, String mobile);
}
