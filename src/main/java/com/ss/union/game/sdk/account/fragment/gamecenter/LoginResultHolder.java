/*
 * Holds one pending IpcCallback in a static field; finishCallback delivers a result to it at most
 * once, ignores anything it throws, then clears it.
 */
package com.ss.union.game.sdk.account.fragment.gamecenter;

import com.ss.union.game.sdk.vcenter.IpcCallback;

public class LoginResultHolder {
    public static IpcCallback callback;

    public static void finishCallback(boolean success, int code, String msg) {
        if (callback == null) {
            return;
        }

        try {
            callback.onResult(success, code, msg);
        } catch (Throwable t) {
        }
        callback = null;
    }
}
