package com.ss.union.game.sdk.common.net;

import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 的 HTTP 客户端：api() 在子线程请求、主线程回调；string() 同步请求。
 * 每个请求都带上 LGSDKParam.commonParam() 公共参数。
 */
public class CoreNetClient {

    private static final String TAG = "CoreNetClient";

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /** 网络异常（连不上、超时等） */
    public static final int CODE_NET_ERROR = -1;
    /** 返回内容无法解析 */
    public static final int CODE_PARSE_ERROR = -2;

    private static final int TIMEOUT = 15 * 1000;
    private static final String CHARSET = "UTF-8";
    private static final String LINE = "\r\n";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ACoreRequestPost post(String url) {
        return new ACoreRequestPost(url);
    }

    public static ACoreRequestGet get(String url) {
        return new ACoreRequestGet(url);
    }

    public static <R extends ICoreNetRequest> void enqueue(final R request, final String method, final String url,
                                                          final Map<String, String> params, final Map<String, List<File>> files,
                                                          final ICoreNetCallback<JSONObject, R> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                CoreNetResponse<JSONObject, R> response;
                try {
                    CoreNetResponse<String, R> raw = execute(request, method, url, params, files);
                    if (raw.code() < 200 || raw.code() >= 300) {
                        response = new CoreNetResponse<>(raw.code(), "服务器错误: HTTP " + raw.code() + " " + raw.message());
                    } else {
                        try {
                            response = new CoreNetResponse<>(raw.code(), raw.message());
                            response.data = new JSONObject(raw.httpBody);
                            success = true;
                        } catch (Exception e) {
                            response = new CoreNetResponse<>(CODE_PARSE_ERROR, "数据解析失败: " + e.getMessage());
                        }
                    }
                    response.httpBody = raw.httpBody;
                } catch (Exception e) {
                    response = new CoreNetResponse<>(CODE_NET_ERROR, "网络请求失败: " + e);
                }
                if (!success) {
                    LogUtils.log(TAG, url + " " + response.code() + " " + response.message());
                }
                final boolean ok = success;
                final CoreNetResponse<JSONObject, R> result = response;
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (ok) {
                            callback.onNetSuccess(request, result);
                        } else {
                            callback.onNetError(request, result);
                        }
                    }
                });
            }
        });
    }

    public static <R extends ICoreNetRequest> CoreNetResponse<String, R> execute(R request, String method, String url,
                                                                                Map<String, String> params, Map<String, List<File>> files) throws IOException {
        Map<String, String> all = new HashMap<>(LGSDKParam.commonParam());
        all.putAll(params);
        if (METHOD_GET.equals(method)) {
            url = url + (url.contains("?") ? "&" : "?") + encode(all);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            if (METHOD_POST.equals(method)) {
                connection.setDoOutput(true);
                if (files.isEmpty()) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(encode(all).getBytes(CHARSET));
                    out.close();
                } else {
                    writeMultipart(connection, all, files);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            CoreNetResponse<String, R> response = new CoreNetResponse<>(code, connection.getResponseMessage());
            response.httpBody = in == null ? "" : new String(readAll(in), CHARSET);
            response.data = response.httpBody;
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static void writeMultipart(HttpURLConnection connection, Map<String, String> params,
                                       Map<String, List<File>> files) throws IOException {
        String boundary = "----CoreNetBoundary" + System.nanoTime();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.write(("--" + boundary + LINE
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE + LINE
                    + (entry.getValue() == null ? "" : entry.getValue()) + LINE).getBytes(CHARSET));
        }
        for (Map.Entry<String, List<File>> entry : files.entrySet()) {
            for (File file : entry.getValue()) {
                out.write(("--" + boundary + LINE
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE
                        + "Content-Type: application/octet-stream" + LINE + LINE).getBytes(CHARSET));
                InputStream in = new FileInputStream(file);
                try {
                    out.write(readAll(in));
                } finally {
                    in.close();
                }
                out.write(LINE.getBytes(CHARSET));
            }
        }
        out.write(("--" + boundary + "--" + LINE).getBytes(CHARSET));
        out.close();
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
        }
        return builder.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
