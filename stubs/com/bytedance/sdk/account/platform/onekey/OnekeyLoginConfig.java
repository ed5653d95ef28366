/*
 * Stand-in for the carrier one-key login platform (China Mobile / Unicom / Telecom, reached through the
 * passport SDK; not available here): the carriers' app ids
 * and keys, and the monitor.
 */
package com.bytedance.sdk.account.platform.onekey;

public class OnekeyLoginConfig {
    public final IOnekeyMonitor monitor;
    public String cmAppId, cmAppKey, cuAppId, cuAppKey, ctAppId, ctAppKey;

    public OnekeyLoginConfig(IOnekeyMonitor monitor) {
        this.monitor = monitor;
    }

    public OnekeyLoginConfig setCMSetting(String appId, String appKey) {
        cmAppId = appId;
        cmAppKey = appKey;
        return this;
    }

    public OnekeyLoginConfig setCUSetting(String appId, String appKey) {
        cuAppId = appId;
        cuAppKey = appKey;
        return this;
    }

    public OnekeyLoginConfig setCTSetting(String appId, String appKey) {
        ctAppId = appId;
        ctAppKey = appKey;
        return this;
    }
}
