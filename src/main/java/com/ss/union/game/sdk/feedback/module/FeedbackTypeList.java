package com.ss.union.game.sdk.feedback.module;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选的反馈问题类型
 */
public class FeedbackTypeList {
    public List<String> typeNames = new ArrayList<>();

    public void parse(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject type = array.optJSONObject(i);
            if (type != null) {
                typeNames.add(type.optString("feedback_type_name"));
            }
        }
    }
}
