package com.ss.union.game.sdk.common.net.http.base.request;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

/**
 * 网络请求回调，均在主线程回调。
 * onNetSuccess: 服务端有应答（业务错误也走这里，由调用方判断 message）；
 * onNetError: 网络异常、HTTP 非 2xx、返回内容无法解析。
 */
public abstract class ICoreNetCallback<T, R extends ICoreNetRequest> {

    public void onNetError(R request, CoreNetResponse<T, R> response) {
    }

    public void onNetSuccess(R request, CoreNetResponse<T, R> response) {
    }
}
