package com.ss.union.game.sdk.v.vad.model;

import com.ss.union.game.sdk.v.vad.bean.PermissionItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 兜底广告：服务端下发的一个广告游戏
 */
public class AdModel implements Serializable {

    private final String gameId;
    private final String appName;
    private final String packageName;
    private final String iconUrl;
    private final String coverUrl;
    private final String videoUrl;
    private final int videoWidth;
    private final int videoHeight;
    private final boolean video;
    private final boolean portrait;
    private final String score;
    private final String developerName;
    private final String versionName;
    private final String description;
    private final String privacyUrl;
    private final String downloadUrl;
    private final String landingUrl;
    private final boolean showMask;
    private final ArrayList<PermissionItem> permissionItems = new ArrayList<>();
    private final ArrayList<String> feedbackOptions = new ArrayList<>();
    private String reason;

    public AdModel(JSONObject game) throws JSONException {
        gameId = game.getString("game_id");
        appName = game.optString("app_name");
        packageName = game.optString("package_name");
        iconUrl = game.optString("icon_url");
        coverUrl = game.optString("cover_url");
        videoUrl = game.optString("video_url");
        videoWidth = game.optInt("video_width");
        videoHeight = game.optInt("video_height");
        video = game.optBoolean("is_video");
        portrait = game.optBoolean("is_portrait");
        score = game.optString("score");
        developerName = game.optString("developer_name");
        versionName = game.optString("version_name");
        description = game.optString("description");
        privacyUrl = game.optString("privacy_url");
        downloadUrl = game.optString("download_url");
        landingUrl = game.optString("landing_url");
        showMask = game.optBoolean("show_mask");
        JSONArray permissions = game.optJSONArray("permissions");
        if (permissions != null) {
            for (int i = 0; i < permissions.length(); i++) {
                JSONObject permission = permissions.getJSONObject(i);
                PermissionItem item = new PermissionItem();
                item.name = permission.optString("name");
                item.description = permission.optString("description");
                permissionItems.add(item);
            }
        }
        JSONArray options = game.optJSONArray("feedback_options");
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                feedbackOptions.add(options.getString(i));
            }
        }
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getGameId() {
        return gameId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public String getScore() {
        return score;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public boolean isShowMask() {
        return showMask;
    }

    public List<PermissionItem> getPermissionItems() {
        return permissionItems;
    }

    public ArrayList<String> getFeedbackOptions() {
        return feedbackOptions;
    }

}
