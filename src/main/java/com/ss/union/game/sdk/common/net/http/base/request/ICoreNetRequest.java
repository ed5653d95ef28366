package com.ss.union.game.sdk.common.net.http.base.request;

/**
 * 网络请求（GET / POST），回调里回传给调用方
 */
public interface ICoreNetRequest {
}
