/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): the configuration
 * the host gives TTAccountInit: server host, context, network.
 */
package com.ss.android;

import android.content.Context;

import com.bytedance.sdk.account.IMonitor;
import com.bytedance.sdk.account.INetWork;

public interface TTAccountConfig {
    String host();

    Context getApplicationContext();

    INetWork getNetwork();

    IMonitor getMonitor();

    boolean isSecureCaptchaEnabled();

    boolean isSupportMultiLogin();
}
