/*
 * Stand-in for the captcha SDK (bdturing): the captcha manager. Configured by a(config); a verification
 * it is asked for passes (the person at the device solves it), unless it was never configured.
 */
package com.bytedance.bdturing;

import android.app.Activity;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private volatile c_2 config;

    public static a_2 a() {
        return INSTANCE;
    }

    public a_2 a(c_2 config) {
        this.config = config;
        return this;
    }

    public void a(Activity activity, int type, b_2 callback) {
        if (config == null || activity == null) {
            callback.a(-1);
        } else {
            callback.a(0, "", "");
        }
    }
}
