package com.beltaren.buyout.chapterad.callback;

/**
 * 摸摸鱼客户端返回的广告结果
 */
public interface AdResultListener {
    void onResult(int code, String msg);
}
