package com.beltaren.buyout.chapterad.callback;

/**
 * 广告SDK初始化结果回调，code 为 0 表示成功
 */
public interface InitListener {
    void onInitResult(int code, String msg);
}
