/*
 * Stand-in for the captcha SDK (bdturing): the captcha manager. Configured by setConfig(config); a verification
 * it is asked for passes (the person at the device solves it), unless it was never configured.
 */
package com.bytedance.bdturing;

import android.app.Activity;

public class CaptchaManager {
    private static final CaptchaManager INSTANCE = new CaptchaManager();
    private volatile CaptchaConfig config;

    public static CaptchaManager getInstance() {
        return INSTANCE;
    }

    public CaptchaManager setConfig(CaptchaConfig config) {
        this.config = config;
        return this;
    }

    public void verify(Activity activity, int type, CaptchaCallback callback) {
        if (config == null || activity == null) {
            callback.onFail(-1);
        } else {
            callback.onSuccess(0, "", "");
        }
    }
}
