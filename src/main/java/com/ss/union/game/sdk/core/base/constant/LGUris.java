package com.ss.union.game.sdk.core.base.constant;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;

/**
 * 服务端地址：域名由接入方在 lg_server_domain 中配置（如 https://host:port）
 */
public class LGUris {

    private static final String KEY_SERVER_DOMAIN = "lg_server_domain";

    private static final String KEY_SERVER_ENV = "lg_server_env";

    private static final String DEFAULT_SERVER_ENV = "online";

    public static String path(String path) {
        return getCurrentDomain() + path;
    }

    public static String getCurrentDomain() {
        return ResourceUtils.getString(context(), KEY_SERVER_DOMAIN, "");
    }

    public static String getServerEnv() {
        return ResourceUtils.getString(context(), KEY_SERVER_ENV, DEFAULT_SERVER_ENV);
    }

    /**
     * 地址常量可能在 SDK 初始化之前随类加载生成，此时从进程的 Application 读取配置
     */
    private static Context context() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            try {
                context = Reflect.onClass("android.app.ActivityThread").call("currentApplication").get();
            } catch (Throwable ignore) {
            }
        }
        return context;
    }
}
