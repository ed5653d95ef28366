/*
 * Stand-in for the captcha SDK (bdturing): the result of a verification; a(code) failed, a(code, token,
 * mobile) passed.
 */
package com.bytedance.bdturing;

public abstract class b_2 {
    public abstract void a(int code);

    public abstract void a(int code, String token, String mobile);
}
