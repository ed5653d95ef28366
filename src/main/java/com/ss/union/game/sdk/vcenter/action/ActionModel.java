package com.ss.union.game.sdk.vcenter.action;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏中心发给游戏的请求（请求码 + json 参数）和游戏的处理结果
 */
public class ActionModel {

    public static class ActionRequest {
        private final int requestCode;
        private JSONObject params;

        public ActionRequest(int requestCode, String params) {
            this.requestCode = requestCode;
            try {
                this.params = new JSONObject(params == null ? "{}" : params);
            } catch (JSONException e) {
                this.params = new JSONObject();
            }
        }

        public int getRequestCode() {
            return requestCode;
        }

        public JSONObject getParams() {
            return params;
        }
    }

    public static class ActionResult {
        private final int requestCode;
        private final Results result;

        private ActionResult(int requestCode, Results result) {
            this.requestCode = requestCode;
            this.result = result;
        }

        /** 请求已处理 */
        public static ActionResult of(ActionRequest request) {
            return Results.DONE.of(request);
        }

        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            try {
                json.put("request_code", requestCode);
                json.put("result", result.name());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }

    public enum Results {
        DONE, NO_RESULT;

        public ActionResult of(ActionRequest request) {
            return new ActionResult(request.getRequestCode(), this);
        }
    }
}
