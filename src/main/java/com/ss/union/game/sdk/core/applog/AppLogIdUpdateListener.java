package com.ss.union.game.sdk.core.applog;

/**
 * 设备ID变化监听
 */
public interface AppLogIdUpdateListener {

    void onIdChanged(String oldDeviceId, String newDeviceId);
}
