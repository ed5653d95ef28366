package com.ss.union.game.sdk.v.core.keepalive;

import android.content.Context;

/**
 * 摸摸鱼保活连接的对外入口
 */
public class KeepAliveHelper {

    public static KeepAliveHelper newInstance() {
        return new KeepAliveHelper();
    }

    public boolean isBinderAlive(Context context) {
        return KeepAliveManager.getInstance(context).isConnected();
    }

    public boolean tryBindService(Context context) {
        return KeepAliveManager.getInstance(context).tryBindService();
    }

    /**
     * 拉起摸摸鱼：绑定保活服务，失败时启动保活页面
     */
    public boolean startKeepAlive(Context context) {
        return KeepAliveManager.getInstance(context).startKeepAlive();
    }
}
