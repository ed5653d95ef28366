/*
 * Android ServiceConnection that tracks the binder of a keep-alive service in another package. It
 * starts that service and binds to it with auto-create, keeps the binder while connected, and
 * clears it on disconnect or on an explicit stop. Callers ask isBinderAlive to learn whether the
 * link still holds.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class KeepAliveConnection implements ServiceConnection {

    /**
     * Set only by onServiceConnected. It is cleared by onServiceDisconnected and by
     * unBindService(..., true).
     */
    private IBinder iBinderService;

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        iBinderService = iBinder;

        KeepAliveLogger.log("onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        iBinderService = null;

        KeepAliveLogger.log("onServiceDisconnected");
    }

    @Override
    public void onBindingDied(ComponentName name) {
        KeepAliveLogger.log("onBindingDied");
    }

    /**
     * False when no binder is held or when the liveness query throws. Otherwise it reports the
     * binder's own answer.
     */
    public boolean isBinderAlive() {
        if (iBinderService != null) {
            try {
                return iBinderService.isBinderAlive();
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }

    public boolean bindService(Context context) {
        ComponentName componentName = new ComponentName(VPackageUtils.getMmyPkg(), "com.bd.ad.mira.keepalive.KeepAliveService");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // The service is started explicitly before binding, so that it is a started service and
        // not only bound. A failure here is printed and binding is still tried.
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return value is Android's bindService result, true when the bind request was
        // accepted. The connection itself arrives later, through onServiceConnected.
        return context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void unBindService(Context context, boolean stop) {
        // With stop false this method does nothing, and the binding stays in place.
        if (stop) {
            context.unbindService(this);
            iBinderService = null;
        }
    }
}
