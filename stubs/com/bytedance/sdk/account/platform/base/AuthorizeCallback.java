/*
 * Stand-in for the carrier one-key login platform (China Mobile / Unicom / Telecom, reached through the
 * passport SDK; not available here): the callback of a request.
 */
package com.bytedance.sdk.account.platform.base;

import android.os.Bundle;

public abstract class AuthorizeCallback {
    public abstract void onSuccess(Bundle bundle);

    public abstract void onError(AuthorizeErrorResponse response);
}
