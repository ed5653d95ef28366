package com.ss.union.game.sdk.common.net.http.base.callback;

/**
 * 简化的网络结果回调
 */
public interface CoreNetCallback<T> {

    void onSuccess(T result);

    void onError(int code, String msg);
}
