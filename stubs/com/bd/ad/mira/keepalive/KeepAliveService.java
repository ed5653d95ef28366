/*
 * Stand-in for the 摸摸鱼 (Momoyu) app's keep-alive service: the game binds it to learn that the app is running;
 * any live binder it hands out says so.
 */
package com.bd.ad.mira.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
