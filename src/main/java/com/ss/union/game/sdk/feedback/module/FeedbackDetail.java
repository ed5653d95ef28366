package com.ss.union.game.sdk.feedback.module;

import com.ss.union.game.sdk.common.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单详情：反馈内容及其后的消息（客服回复、用户留言）
 */
public class FeedbackDetail {
    public String content;
    public List<FeedbackImage> images = new ArrayList<>();
    public List<FeedbackItem> messages = new ArrayList<>();
    /**
     * 1: 有帮助, 2: 没帮助, 其他: 未评价
     */
    public int rating;
    private long createdAt;

    public void parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            content = object.optString("content");
            images = FeedbackImage.parseList(object.optJSONArray("images"));
            createdAt = object.optLong("created_at");
            rating = object.optInt("rating");
            JSONArray replies = object.optJSONArray("replies");
            if (replies != null) {
                for (int i = 0; i < replies.length(); i++) {
                    JSONObject reply = replies.optJSONObject(i);
                    if (reply != null) {
                        messages.add(FeedbackItem.parse(reply));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getCreateTime() {
        return DateUtils.safeTimeStamp(createdAt);
    }
}
