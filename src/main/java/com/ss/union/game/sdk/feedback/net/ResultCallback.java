package com.ss.union.game.sdk.feedback.net;

/**
 * 反馈接口的结果回调（主线程）
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(int code, String msg);

    public void onFail(int code, String msg) {
        onError(code, msg);
    }
}
