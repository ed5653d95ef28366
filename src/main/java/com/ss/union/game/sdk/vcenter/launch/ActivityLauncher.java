/*
 * Action handler that launches the request's original Intent from the top activity. It uses a
 * plain start or, when the request parameters carry a result code, a start-for-result. The result
 * for the request is returned at once, without waiting for the launched activity to finish.
 */
package com.ss.union.game.sdk.vcenter.launch;

import android.app.Activity;
import android.content.Intent;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.vcenter.action.ActionCallback;
import com.ss.union.game.sdk.vcenter.action.ActionHandler;
import com.ss.union.game.sdk.vcenter.action.ActionModel.ActionRequest;
import com.ss.union.game.sdk.vcenter.action.ActionModel.ActionResult;

import org.json.JSONObject;

public class ActivityLauncher extends ActionHandler {

    private static final String RESULT_CODE_KEY = "for_result_code";
    /**
     * Integer.MIN_VALUE marks "no code", so any other int found in the parameters counts as a
     * requested result code.
     */
    private static final int NO_RESULT_CODE = Integer.MIN_VALUE;

    @Override
    public ActionResult handleRequest(ActionRequest request, Intent originalIntent) {
        Activity activity = ActivityUtils.getTopActivity();
        int resultCode = getResultCode(request.getParams());
        if(resultCode != NO_RESULT_CODE) {
            activity.startActivityForResult(originalIntent, resultCode);
        } else {
            activity.startActivity(originalIntent);
        }
        return ActionResult.of(request);

    }

    /**
     * Example: params {"for_result_code": 7} give 7, which selects startActivityForResult; null
     * params or a missing key give the sentinel, which selects startActivity.
     */
    private int getResultCode(JSONObject param) {
        if(null != param) {
          return param.optInt(RESULT_CODE_KEY, NO_RESULT_CODE);
        }
        return NO_RESULT_CODE;
    }

    @Override
    public int getRequestCode() {
        return 1002;
    }

    @Override
    public void handleRequestAsync(ActionRequest request, Intent originalIntent, ActionCallback callback) {

    }
}
