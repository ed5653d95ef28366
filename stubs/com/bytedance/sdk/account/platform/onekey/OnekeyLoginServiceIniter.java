/*
 * Stand-in for the carrier one-key login platform (China Mobile / Unicom / Telecom, reached through the
 * passport SDK; not available here): what AuthorizeFramework.init
 * starts: the one-key service for the given configuration.
 */
package com.bytedance.sdk.account.platform.onekey;

public class OnekeyLoginServiceIniter {
    public final OnekeyLoginConfig config;

    public OnekeyLoginServiceIniter(OnekeyLoginConfig config) {
        this.config = config;
    }
}
