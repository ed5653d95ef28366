package com.ss.union.game.sdk.vcenter.action;

import android.content.Intent;

/**
 * 处理游戏中心发给游戏的一类请求（按请求码）
 */
public abstract class ActionHandler {

    public abstract ActionModel.ActionResult handleRequest(ActionModel.ActionRequest request, Intent originalIntent);

    public abstract int getRequestCode();

    public abstract void handleRequestAsync(ActionModel.ActionRequest request, Intent originalIntent, ActionCallback callback);
}
