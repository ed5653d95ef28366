/*
 * Process-wide singleton that keeps a link to the keep-alive component of another app. It tries to
 * bind that app's service first and falls back to launching its activity. If an established
 * binding later drops, the activity launch is triggered automatically. Every failure comes back as
 * false rather than as an exception.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

class KeepAliveManager {

    private static KeepAliveManager instance;

    public static KeepAliveManager getInstance(Context context) {
        // Double-checked lazy creation. The Context passed by later callers is ignored once the
        // instance exists.
        if (instance == null) {
            synchronized (KeepAliveManager.class) {
                if (instance == null) {
                    // The application context is stored, so the singleton never holds on to an
                    // Activity.
                    instance = new KeepAliveManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private KeepAliveManager(Context context) {
        this.context = context;
    }

    private final Context context;

    /**
     * A subclass of the connection that, after clearing its binder, relaunches the keep-alive
     * activity whenever the remote service disconnects.
     */
    private KeepAliveConnection connection = new KeepAliveConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            super.onServiceDisconnected(name);

            launchKeepAliveActivity();
        }
    };

    /**
     * Returns true if the bind request was accepted. Otherwise the activity launch decides the
     * result.
     */
    public boolean startKeepAlive() {

        boolean bindService = bindKeepAliveService();

        if (!bindService) {
            return launchKeepAliveActivity();
        }

        return bindService;
    }

    public boolean tryBindService() {
        return bindKeepAliveService();
    }

    public boolean isConnected() {
        if (connection != null) {
            return connection.isBinderAlive();
        }
        return false;
    }

    public boolean launchKeepAliveActivity() {
        KeepAliveLogger.log("start launch Activity");

        // The target package is read at call time, so VPackageUtils.initMmyPkg must run first for
        // a package other than the default to be used.
        Intent intent = new Intent();
        intent.setPackage(VPackageUtils.getMmyPkg());
        intent.setAction("com.sample.server.action.KEEPALIVE_ACTIVITY");

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Starts the activity only if some activity resolves for the intent. With no match, or
            // with a launch exception, it returns false.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean bindKeepAliveService() {

        KeepAliveLogger.log("start bind Service");
        boolean bindServiceSuccess = false;

        try {
            // Any throwable, such as a SecurityException from binding, leaves the result false.
            bindServiceSuccess = connection.bindService(context);
        } catch (Throwable ignore) {
        }

        return bindServiceSuccess;
    }

}
