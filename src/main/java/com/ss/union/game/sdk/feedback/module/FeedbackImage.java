package com.ss.union.game.sdk.feedback.module;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈里的一张图片：服务端地址
 */
public class FeedbackImage {
    public String url;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        url = json.optString("url");
    }

    static List<FeedbackImage> parseList(JSONArray array) {
        List<FeedbackImage> images = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                FeedbackImage image = new FeedbackImage();
                image.parse(array.optJSONObject(i));
                images.add(image);
            }
        }
        return images;
    }
}
