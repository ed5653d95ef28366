package com.ss.union.game.sdk.vcenter.action;

public interface ActionCallback {

    void onResult(ActionModel.ActionResult result);
}
