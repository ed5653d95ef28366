package com.ss.union.game.sdk.core.applog;

import org.json.JSONObject;

/**
 * 获取 AB 配置监听
 */
public interface AppLogAbConfigGetListener {

    void onAbConfigGet(JSONObject abConfig);
}
