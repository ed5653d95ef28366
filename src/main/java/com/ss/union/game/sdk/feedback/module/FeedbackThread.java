/*
 * Turns a JSON array of feedback threads into FeedbackThread objects, each with its type name,
 * content, new-reply flag, images and creation time.
 */
package com.ss.union.game.sdk.feedback.module;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackThread {
    public long id;
    public String typeName;
    public String content;
    public boolean hasNewReply;
    public List<FeedbackImage> images;
    public long createdAt;

    /**
     * A null or empty array yields an empty list that can still be modified. Entries that are not
     * JSON objects are skipped.
     */
    public static List<FeedbackThread> parseList(JSONArray threads) {
        List<FeedbackThread> results = new ArrayList<>();
        if (threads == null || threads.length() == 0) {
            return results;
        }

        for (int i = 0; i < threads.length(); i++) {
            JSONObject thread = threads.optJSONObject(i);
            if (thread != null) {
                results.add(parseThread(thread));
            }
        }
        return results;
    }

    private static FeedbackThread parseThread(JSONObject json) {
        FeedbackThread thread = new FeedbackThread();
        // Missing fields fall back to defaults: id becomes -1, created_at becomes 0, strings
        // become empty and has_new_reply becomes false.
        thread.id = json.optLong("id", -1L);
        thread.typeName = json.optString("feedback_type_name");
        thread.content = json.optString("content");
        thread.hasNewReply = json.optBoolean("has_new_reply");
        // images is always a list, empty when the key is absent. Unlike parseList, every array
        // entry adds one image.
        thread.images = new ArrayList<>();

        JSONArray images = json.optJSONArray("images");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                final FeedbackImage image = new FeedbackImage();
                image.parse(images.optJSONObject(i));
                thread.images.add(image);
            }
        }

        thread.createdAt = json.optLong("created_at");
        return thread;
    }
}
