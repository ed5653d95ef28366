/*
 * Requests one extra ad from the server. The source and caller extras are posted as form
 * parameters, and the first element of the response's data.games array is parsed into an AdModel.
 * The caller's "reason" extra is copied onto the loaded model. Network and parse failures both
 * reach the callback's onError with the same code.
 */
package com.ss.union.game.sdk.v.vad.extra;

import android.util.Log;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.v.vad.model.AdModel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtraAdRequester {

    public static void fetchExtraAd(String source, Map<String, String> extra, final ExtraAdCallback callback) {
        // count is fixed at 1, and only index 0 of the returned games is read.
        final ACoreRequestPost post = CoreNetClient
                .post(ExtraAdUris.EXTRA_AD_PATH)
                .param("source", source)
                .param("count", 1);
        String reason = "";
        // Every extra entry is sent as a parameter. A "reason" entry is also kept so it can be
        // attached to the result; without one, the reason is the empty string.
        if (extra != null && extra.size() > 0) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                if (entry != null) {
                    post.param(entry.getKey(), entry.getValue());
                    if ("reason".equals(entry.getKey())) {
                        reason = entry.getValue();
                    }
                }
            }
        }
        // A final copy is needed because the anonymous callback below captures it.
        final String finalReason = reason;
        post.api(new ICoreNetCallback() {
            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleNetError((ACoreRequestPost) request, response);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleNetSuccess((ACoreRequestPost) request, response);
            }

            // Network errors report the HTTP code and message joined with "_", using the same
            // error code as parse failures.
            public void handleNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    callback.onError(162701201, "net error, " + response.code() + "_" + response.message());
                }
            }

            public void handleNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (callback != null) {
                    try {
                        // Expects {"data":{"games":[{...}]}}. A missing data object, a missing or
                        // empty games array, or an AdModel constructor failure all throw and are
                        // reported through onError.
                        JSONArray games = response.data.getJSONObject("data").optJSONArray("games");
                        JSONObject data = games.getJSONObject(0);
                        AdModel ad = new AdModel(data);
                        ad.setReason(finalReason);
                        callback.onAdLoaded(ad);
                    } catch (Throwable e) {
                        if (callback != null) {
                            callback.onError(162701201, "parse response fail " + Log.getStackTraceString(e));
                        }
                    }
                }
            }
        });
    }

    /**
     * Exactly one of the two methods is called per request, and only when a callback was given.
     */
    public interface ExtraAdCallback {
        void onAdLoaded(AdModel adModel);

        void onError(int code, String message);
    }
}
