/*
 * Holds the parameters of one ad request in final fields, which the presenters and controllers
 * read directly. The load code is built from these values, and the display activity is started
 * from activity.
 */
package com.ss.union.game.sdk.v.vad.model;

import android.app.Activity;

import java.util.Map;

/**
 * Ad信息抽象对象
 * 分发任务后，用于向子类播放器传入相应的参数
 */
public class AdInfo {
    /**
     * Sent back as the first argument of every listener callback.
     */
    public final String adId;
    public final Activity activity;
    public final String packageName;
    public final String sourceId;
    /**
     * The map is stored as given.
     */
    public final Map<String, String> extras;

    public AdInfo(String adId, Activity activity, String packageName, String sourceId, Map<String, String> extras) {
        this.adId = adId;
        this.activity = activity;
        this.packageName = packageName;
        this.sourceId = sourceId;
        this.extras = extras;
    }
}
