/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): how its calls
 * reach the passport server: a POST through the network and to the host the game gave TTAccountInit, with
 * the device id, on a worker thread; the answer comes back on the main thread. Error 0 is success; a call
 * that can't be sent answers -15 (network error).
 */
package com.bytedance.sdk.account.impl;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.ss.android.TTAccountConfig;
import com.ss.android.account.TTAccountInit;

import org.json.JSONObject;

import java.util.Map;

public class PassportCall {
    public static final int NETWORK_ERROR = -15;

    public interface Answer {
        void onAnswer(int error, String errorMsg, JSONObject data);
    }

    public static void post(final String path, final Map<String, String> params, final Answer answer) {
        final TTAccountConfig config = TTAccountInit.getConfig();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error;
                String msg;
                JSONObject data = null;
                try {
                    if (config == null) {
                        throw new IllegalStateException("TTAccountInit.init was not called");
                    }
                    params.put("device_id", String.valueOf(AppLog.getDid()));
                    JSONObject body = new JSONObject(config.getNetwork().executePost(15000, config.host() + path, params));
                    error = "success".equals(body.optString("message")) ? 0 : body.optInt("error_code", NETWORK_ERROR);
                    msg = body.optString("error_msg");
                    data = body.optJSONObject("data");
                } catch (Exception e) {
                    error = NETWORK_ERROR;
                    msg = "";
                }
                final int code = error;
                final String text = msg;
                final JSONObject result = data;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(code, text, result);
                    }
                });
            }
        }).start();
    }
}
