package com.beltaren.buyout.chapterad.callback;

/**
 * 广告SDK日志输出
 */
public interface LogListener {
    void onLog(String log);
}
