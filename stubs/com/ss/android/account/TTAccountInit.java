/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): its start-up.
 * Keeps the configuration the host gives (a later call replaces it); the passport calls use its host and network.
 */
package com.ss.android.account;

import com.ss.android.TTAccountConfig;

public class TTAccountInit {
    private static volatile TTAccountConfig config;

    public static void init(TTAccountConfig accountConfig) {
        config = accountConfig;
    }

    public static TTAccountConfig getConfig() {
        return config;
    }
}
