package com.ss.union.game.sdk.common.net.http.base.request;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST 请求：参数以表单提交；含 List&lt;File&gt; 参数时以 multipart/form-data 上传
 */
public class ACoreRequestPost implements ICoreNetRequest {

    private final String url;

    private final Map<String, String> params = new HashMap<>();

    private final Map<String, List<File>> files = new LinkedHashMap<>();

    public ACoreRequestPost(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public ACoreRequestPost param(String key, Object value) {
        if (value instanceof List) {
            files.put(key, (List<File>) value);
        } else {
            params.put(key, value == null ? "" : String.valueOf(value));
        }
        return this;
    }

    public Map<String, String> param() {
        return params;
    }

    public void api(ICoreNetCallback<JSONObject, ACoreRequestPost> callback) {
        CoreNetClient.enqueue(this, CoreNetClient.METHOD_POST, url, params, files, callback);
    }

    public CoreNetResponse<String, ACoreRequestPost> string() throws IOException {
        return CoreNetClient.execute(this, CoreNetClient.METHOD_POST, url, params, files);
    }
}
