package com.ss.union.game.sdk.feedback.module;

import com.ss.union.game.sdk.common.util.DateUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * 工单里的一条消息：客服回复或用户留言
 */
public class FeedbackItem {
    public String senderName;
    public String content;
    public List<FeedbackImage> images;
    public boolean unread;
    public boolean highlighted;
    /**
     * 2: 用户自己, 其他: 客服
     */
    private int senderType;
    private long createdAt;

    static FeedbackItem parse(JSONObject json) {
        FeedbackItem item = new FeedbackItem();
        item.senderType = json.optInt("sender_type");
        item.senderName = json.optString("sender_name");
        item.content = json.optString("content");
        item.images = FeedbackImage.parseList(json.optJSONArray("images"));
        item.createdAt = json.optLong("created_at");
        item.unread = json.optBoolean("unread");
        item.highlighted = item.unread;
        return item;
    }

    public int getSenderType() {
        return senderType;
    }

    public long getCreateTime() {
        return DateUtils.safeTimeStamp(createdAt);
    }
}
