/*
 * Fallback action handler under request code 999 that answers every request with the NO_RESULT
 * outcome, either as the return value or, on the async path, through the callback.
 */
package com.ss.union.game.sdk.vcenter.action;

import android.content.Intent;

import com.ss.union.game.sdk.vcenter.action.ActionModel.ActionRequest;
import com.ss.union.game.sdk.vcenter.action.ActionModel.ActionResult;
import com.ss.union.game.sdk.vcenter.action.ActionModel.Results;

public class DefaultActionHandler extends ActionHandler {


    @Override
    public ActionResult handleRequest(ActionRequest request, Intent originalIntent) {
        return Results.NO_RESULT.of(request);
    }

    @Override
    public int getRequestCode() {
        return 999;
    }

    @Override
    public void handleRequestAsync(ActionRequest request, Intent originalIntent, ActionCallback callback) {
        // A null callback is skipped, so async callers need not supply one.
        if(null != callback) {
            callback.onResult(Results.NO_RESULT.of(request));
        }
    }
}
