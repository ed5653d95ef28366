package com.ss.union.game.sdk.common.net.http.base.response;

import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetRequest;

/**
 * 网络请求结果：data 为解析后的内容，httpBody 为服务端返回的原文
 */
public class CoreNetResponse<T, R extends ICoreNetRequest> {

    public T data;

    public String httpBody;

    private final int code;

    private final String message;

    public CoreNetResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
