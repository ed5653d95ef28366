/*
 * Reads one detection run from JSON: an id, start and finish timestamps, and a list of DetectItem
 * entries that parse themselves. parse must run before the getters return meaningful values. It
 * fills items and then reorders them by status. The time getters convert the stored stamps to
 * milliseconds and format them to the minute.
 */
package com.ss.union.game.sdk.core.debug.tools.detection.bean;

import com.ss.union.game.sdk.common.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectResult {

    private final static String KEY_ID = "id";
    private final static String KEY_CREATED_AT = "created_at";
    private final static String KEY_FINISHED_AT = "finished_at";
    private final static String KEY_DETECT_ITEMS = "detect_items";

    /**
     * If the matching keys are absent, all three fields stay 0, and a 0 stamp is formatted as the
     * epoch.
     */
    public long id;
    private long createdAt;
    private long finishedAt;

    // 排列顺序 异常 通过 未检测
    public List<DetectItem> items;

    public String getCreatedTime() {
        return DateUtils.dateToString(new Date(toMillis(createdAt)), "yyyy-MM-dd HH:mm");
    }

    public String getFinishedTime() {
        return DateUtils.dateToString(new Date(toMillis(finishedAt)), "yyyy-MM-dd HH:mm");
    }

    // a 10-digit timestamp is in seconds
    private long toMillis(long timestamp) {
        // Counts the characters of the decimal text, so 1234567890 becomes 1234567890000, while 11
        // or more digits pass through unchanged.
        if (("" + timestamp).length() == 10) {
            return timestamp * 1000;
        }
        return timestamp;
    }

    public void parse(String data) {
        try {

            JSONObject jsonObject = new JSONObject(data);
            this.id = jsonObject.optLong(KEY_ID);
            this.createdAt = jsonObject.optLong(KEY_CREATED_AT);
            this.finishedAt = jsonObject.optLong(KEY_FINISHED_AT);
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_DETECT_ITEMS);
            if (jsonArray != null && jsonArray.length() != 0) {
                items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    DetectItem detectItem = new DetectItem();
                    // Each element is turned back into a string and parsed again. A non-object
                    // element gives null here, and the exception that follows is caught below.
                    // This leaves items partly filled and unsorted.
                    detectItem.parse(jsonArray.optJSONObject(i).toString());
                    items.add(detectItem);
                }
            }

            if (items != null) {
                items = sortItems(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is a stable split into three groups, so order within each status is kept. For example,
     * [PASS a, FAIL b, UN_DETECTION c, FAIL d] becomes [b, d, a, c], returned as a new list.
     */
    private List<DetectItem> sortItems(List<DetectItem> items) {
        List<DetectItem> sortItem = new ArrayList<>();
        List<DetectItem> failItem = new ArrayList<>();
        List<DetectItem> passItem = new ArrayList<>();
        List<DetectItem> unDetection = new ArrayList<>();
        for (DetectItem item : items) {
            if (item.getStatus() == DetectItem.Status.FAIL) {
                failItem.add(item);
            } else if (item.getStatus() == DetectItem.Status.PASS) {
                passItem.add(item);
            } else {
                unDetection.add(item);
            }
        }
        sortItem.addAll(failItem);
        sortItem.addAll(passItem);
        sortItem.addAll(unDetection);
        return sortItem;
    }
}
