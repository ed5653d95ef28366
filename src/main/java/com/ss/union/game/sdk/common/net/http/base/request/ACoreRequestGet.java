package com.ss.union.game.sdk.common.net.http.base.request;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET 请求：参数拼在 url 上
 */
public class ACoreRequestGet implements ICoreNetRequest {

    private final String url;

    private final Map<String, String> params = new HashMap<>();

    public ACoreRequestGet(String url) {
        this.url = url;
    }

    public ACoreRequestGet urlParam(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public void api(ICoreNetCallback<JSONObject, ACoreRequestGet> callback) {
        CoreNetClient.enqueue(this, CoreNetClient.METHOD_GET, url, params, Collections.<String, List<File>>emptyMap(), callback);
    }

    public CoreNetResponse<String, ACoreRequestGet> string() throws IOException {
        return CoreNetClient.execute(this, CoreNetClient.METHOD_GET, url, params, Collections.<String, List<File>>emptyMap());
    }
}
