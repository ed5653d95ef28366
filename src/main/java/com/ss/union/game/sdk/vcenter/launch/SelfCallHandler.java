/*
 * Action handler for request code 1001 that reads the boolean "selfCall" from the request
 * parameters and stores it on the VCenterManager singleton. The sync path returns the result, and
 * the async path delivers the same result through the callback.
 */
package com.ss.union.game.sdk.vcenter.launch;

import android.content.Intent;

import com.ss.union.game.sdk.vcenter.VCenterManager;
import com.ss.union.game.sdk.vcenter.action.ActionCallback;
import com.ss.union.game.sdk.vcenter.action.ActionHandler;
import com.ss.union.game.sdk.vcenter.action.ActionModel.ActionRequest;
import com.ss.union.game.sdk.vcenter.action.ActionModel.ActionResult;

import org.json.JSONObject;

public class SelfCallHandler extends ActionHandler {

    @Override
    public ActionResult handleRequest(ActionRequest request, Intent originalIntent) {
        JSONObject param = request.getParams();
        // A request without the flag sets the stored value to false rather than leaving it
        // unchanged.
        boolean selfCall = param.optBoolean("selfCall", false);
        VCenterManager.getInstance().setSelfCall(selfCall);
        return ActionResult.of(request);
    }

    @Override
    public void handleRequestAsync(ActionRequest request, Intent originalIntent, ActionCallback callback) {
        JSONObject param = request.getParams();
        boolean selfCall = param.optBoolean("selfCall", false);
        VCenterManager.getInstance().setSelfCall(selfCall);
        callback.onResult(ActionResult.of(request));
    }

    @Override
    public int getRequestCode() {
        return 1001;
    }
}
