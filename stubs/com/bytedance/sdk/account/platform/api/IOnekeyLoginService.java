/*
 * Stand-in for the carrier one-key login platform (China Mobile / Unicom / Telecom, reached through the
 * passport SDK; not available here): the one-key service.
 */
package com.bytedance.sdk.account.platform.api;

import com.bytedance.sdk.account.platform.base.AuthorizeCallback;

public interface IOnekeyLoginService {
    void getPhoneInfo(AuthorizeCallback callback);

    void getAuthToken(AuthorizeCallback callback);

    void cancel();
}
