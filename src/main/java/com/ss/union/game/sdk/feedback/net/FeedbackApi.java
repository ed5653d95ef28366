/*
 * Wraps the feedback ticket HTTP endpoints: listing problem types, submitting a ticket, reading
 * unread counts, uploading images, listing past tickets, loading one ticket, marking it helpful
 * and replying to it. Each public method builds a request through CoreNetClient with the app id
 * and, in all but the type list, the current open id and login token, then attaches an anonymous
 * callback whose onNetError and onNetSuccess cast the request and delegate to typed handleError
 * and handleSuccess methods. Results reach the caller only through ResultCallback's onSuccess or
 * onFail, and every path checks for a null callback first. Six of the eight public methods first
 * call rejectIfNotReady, which fails locally before any request; fetchFeedbackTypes and
 * submitFeedback skip it.
 */
package com.ss.union.game.sdk.feedback.net;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.feedback.module.FeedbackDetail;
import com.ss.union.game.sdk.feedback.module.FeedbackImage;
import com.ss.union.game.sdk.feedback.module.FeedbackThread;
import com.ss.union.game.sdk.feedback.module.FeedbackTypeList;
import com.ss.union.game.sdk.feedback.module.LGFeedbackStatus;
import com.ss.union.game.sdk.v.core.VGameCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own; app id, open id and login token are read each time a request is
 * built, so a change in account data only affects requests built after it.
 */
public class FeedbackApi {

    /**
     * 拉取可选的反馈问题类型
     */
    public static void fetchFeedbackTypes(final ResultCallback<FeedbackTypeList> callback) {
        // Unlike the other calls this is a GET with app_id as a URL parameter, and no network or
        // SDK init check runs first, so those failures surface only through onNetError.
        CoreNetClient.get(FeedbackUrls.URL_FEEDBACK_TYPES)
                .urlParam("app_id", AppIdManager.lgAppID())
                .api(new ICoreNetCallback() {
                    // Both overrides only cast the untyped request and response and hand them to
                    // the typed helpers below; this request is built by get, hence the
                    // ACoreRequestGet cast.
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestGet) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestGet) request, response);
                    }

                    // Runs the base error handling first, then forwards the response's own code
                    // and message unchanged to the caller.
                    public void handleError(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        super.onNetError(request, response);
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    public void handleSuccess(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        super.onNetSuccess(request, response);
                        if (callback == null) {
                            return;
                        }
                        // Success here depends only on a "data" array being present, not on the
                        // message field the POST handlers check; a missing or non-array value
                        // makes optJSONArray return null and leads to the 10007 failure.
                        JSONArray data = response.data.optJSONArray("data");
                        if (data != null) {
                            FeedbackTypeList result = new FeedbackTypeList();
                            // FeedbackTypeList fills itself from the raw array, so the caller gets
                            // the parsed list rather than JSON.
                            result.parse(data);
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(10007, "网络请求失败，请重试(100017)");
                        }
                    }
                });
    }

    /**
     * 提交工单
     */
    public static void submitFeedback(String typeName, String content, String phone, String imageUrls, ResultCallback callback) {
        // No readiness check runs here; typeName and content are sent as given, while a null phone
        // or image list is sent as an empty string instead.
        CoreNetClient.post(FeedbackUrls.URL_SUBMIT_FEEDBACK)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .param("feedback_type_name", typeName)
                .param("content", content)
                .param("mobile_phone", phone == null ? "" : phone)
                .param("images", imageUrls == null ? "" : imageUrls)
                .api(new ICoreNetCallback() {
                    // The request comes from post, so both overrides cast to ACoreRequestPost
                    // before delegating.
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    // Only forwards the transport code and message; unlike fetchFeedbackTypes it
                    // does not run the base error handling first.
                    public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        // The server signals success with a top-level message of exactly
                        // "success"; any other value, or a missing field, is reported as -202 even
                        // though the HTTP call itself succeeded.
                        if (!"success".equals(response.data.optString("message"))) {
                            // 没有拿到正确的数据
                            if (callback != null) {
                                callback.onFail(-202, "系统错误，请稍后再试");
                            }
                            return;
                        }
                        if (callback != null) {
                            // Nothing from the response is parsed; the callback is raw-typed and
                            // receives null as its success value.
                            callback.onSuccess(null);
                        }
                    }
                });
    }

    /**
     * 获取工单状态
     */
    public static void fetchFeedbackStatus(final ResultCallback<LGFeedbackStatus> callback) {
        // Fails locally with -205 or -204 before any request is built when the device is offline
        // or the SDK is not initialised.
        if (rejectIfNotReady(callback)) {
            return;
        }
        CoreNetClient.post(FeedbackUrls.URL_FEEDBACK_STATUS)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        // Base handling runs first here, as it does in fetchFeedbackTypes.
                        super.onNetError(request, response);
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        if (!"success".equals(response.data.optString("message"))) {
                            // 没有拿到正确的数据
                            if (callback != null) {
                                callback.onFail(-202, "系统错误，请稍后再试");
                            }
                            return;
                        }
                        try {
                            // If "data" is missing or not an object, jsonObject is null and the
                            // next line throws; the catch below reports that as -1 with the
                            // exception message.
                            JSONObject jsonObject = response.data.optJSONObject("data");
                            // optInt yields 0 for a missing count, so data
                            // {"unread_thread_count":2} gives a status of 2 unread threads and 0
                            // unread replies.
                            int unreadThreadCount = jsonObject.optInt("unread_thread_count");
                            int unreadReplyCount = jsonObject.optInt("unread_reply_count");
                            LGFeedbackStatus status = new LGFeedbackStatus(unreadThreadCount, unreadReplyCount);
                            if (callback != null) {
                                callback.onSuccess(status);
                            }
                        } catch (Exception e) {
                            // Any exception while reading counts becomes code -1 with the
                            // exception's own message rather than the fixed -202 text.
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFail(-1, e.getMessage());
                            }
                        }
                    }
                });
    }


    /**
     * 上传图片
     */
    public static void uploadImages(List<File> files, final ResultCallback<List<FeedbackImage>> callback) {
        // The readiness check runs before the files are handed to the request, so nothing is
        // uploaded while offline or before SDK init.
        if (rejectIfNotReady(callback)) {
            return;
        }

        CoreNetClient.post(FeedbackUrls.URL_UPLOAD_IMAGES)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .param("images", files)
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    // Transport errors pass straight through; the base error handling is not
                    // called in this handler.
                    public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        if (!"success".equals(response.data.optString("message"))) {
                            // 没有拿到正确的数据
                            if (callback != null) {
                                callback.onFail(-202, "系统错误，请稍后再试");
                            }
                            return;
                        }

                        // The list is built in full before delivery, so a failure on any element
                        // reports -202 and no partial list reaches the caller.
                        List<FeedbackImage> feedbackImageList = new ArrayList<>();
                        try {
                            // A missing "data" array makes data.length() throw, handled by the
                            // catch as -202; elements are parsed and kept in server order.
                            JSONArray data = response.data.optJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.optJSONObject(i);
                                FeedbackImage feedbackImage = new FeedbackImage();
                                // Each element is parsed into its own FeedbackImage, so the result
                                // has one entry per array element.
                                feedbackImage.parse(object);
                                feedbackImageList.add(feedbackImage);
                            }

                        } catch (Exception e) {
                            // Parse failures here reuse the -202 system error, unlike
                            // fetchFeedbackStatus and fetchThreadList which report -1 with the
                            // exception message.
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFail(-202, "系统错误，请稍后再试");
                            }
                            return;
                        }

                        if (callback != null) {
                            callback.onSuccess(feedbackImageList);
                        }
                    }
                });
    }


    /**
     * 拉取用户历史工单
     */
    public static void fetchThreadList(final ResultCallback<List<FeedbackThread>> callback) {
        // Same local gate as the other account-bound calls: -205 offline, -204 before SDK init.
        if (rejectIfNotReady(callback)) {
            return;
        }
        CoreNetClient.post(FeedbackUrls.URL_THREAD_LIST)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        if (!"success".equals(response.data.optString("message"))) {
                            // 没有拿到正确的数据
                            if (callback != null) {
                                callback.onFail(-202, "系统错误，请稍后再试");
                            }
                            return;
                        }
                        try {
                            // Threads sit under data.threads; a missing "data" object makes this
                            // line throw, which the catch reports as -1.
                            JSONArray jsonArray = response.data.optJSONObject("data").optJSONArray("threads");
                            // Conversion of the raw array into FeedbackThread objects is left
                            // entirely to FeedbackThread.parseList.
                            List<FeedbackThread> feedbackThreadList = FeedbackThread.parseList(jsonArray);
                            if (callback != null) {
                                callback.onSuccess(feedbackThreadList);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFail(-1, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 拉取工单详情
     */
    public static void fetchThreadDetail(long threadId, final ResultCallback<FeedbackDetail> callback) {
        if (rejectIfNotReady(callback)) {
            return;
        }
        CoreNetClient.post(FeedbackUrls.URL_THREAD_DETAIL)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .param("thread_id", String.valueOf(threadId))
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        if (!"success".equals(response.data.optString("message"))) {
                            // 没有拿到正确的数据
                            if (callback != null) {
                                callback.onFail(-202, "系统错误，请稍后再试");
                            }
                            return;
                        }
                        // Parsing is not wrapped in try here, unlike the status and thread list
                        // handlers.
                        FeedbackDetail detail = new FeedbackDetail();
                        // The data field goes to parse as text: optString turns an object value
                        // into its JSON string, so FeedbackDetail parses the JSON text itself.
                        detail.parse(response.data.optString("data"));
                        if (callback != null) {
                            callback.onSuccess(detail);
                        }
                    }
                });

    }


    /**
     * 标记工单是否有帮助
     */
    public static void markThreadHelpful(long threadId, boolean isHelpful, final ResultCallback<Boolean> callback) {
        if (rejectIfNotReady(callback)) {
            return;
        }
        CoreNetClient.post(FeedbackUrls.URL_THREAD_HELPFUL)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .param("thread_id", String.valueOf(threadId))
                .param("is_helpful", String.valueOf(isHelpful))
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleError((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleSuccess((ACoreRequestPost) request, response);
                    }

                    public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        if (!"success".equals(response.data.optString("message"))) {
                            // 没有拿到正确的数据
                            if (callback != null) {
                                callback.onFail(-202, "系统错误，请稍后再试");
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }
                });

    }


    /**
     * 回复工单
     */
    public static void replyToThread(long threadId, String replyContent, String[] images, final ResultCallback<Boolean> callback) {
        if (rejectIfNotReady(callback)) {
            return;
        }
        // The request is held in a variable so the images param can be added only when supplied;
        // the chained param calls return the same post request.
        ACoreRequestPost replyRequest = CoreNetClient.post(FeedbackUrls.URL_THREAD_REPLY)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .param("thread_id", String.valueOf(threadId))
                .param("content", replyContent);
        // A null array sends no images param at all, while an empty array still sends one, holding
        // the empty result of joinImageUrls.
        if (images != null) {
            replyRequest.param("images", joinImageUrls(images));
        }
        // The callback is attached last, after the optional images param, so every param is in
        // place before the request is handed to api.
        replyRequest.api(new ICoreNetCallback() {
            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleError((ACoreRequestPost) request, response);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleSuccess((ACoreRequestPost) request, response);
            }

            public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                if (callback != null) {
                    callback.onFail(response.code(), response.message());
                }
            }

            public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                if (!"success".equals(response.data.optString("message"))) {
                    // 没有拿到正确的数据
                    if (callback != null) {
                        callback.onFail(-202, "系统错误，请稍后再试");
                    }
                    return;
                }
                if (callback != null) {
                    // As with markThreadHelpful, success carries only true; nothing from the
                    // response data is read.
                    callback.onSuccess(true);
                }
            }
        });
    }


    /**
     * 将urls数组用","拼接起来
     */
    private static String joinImageUrls(String[] urls){
        // Joins in array order with no separator at either end: {"a.png","b.png","c.png"} gives
        // "a.png,b.png,c.png", and a single element is returned alone.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i=0;i<urls.length;i++){
            stringBuilder.append(urls[i]);
            if (i<urls.length-1){
                // 如果不是最后一个，就先加一个","进去。
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Checks the network before SDK init, so when both fail only -205 is reported and onFail runs
     * at most once; a true result means the caller must return without building a request.
     */
    protected static  <T> boolean rejectIfNotReady(ResultCallback<T> callback) {
        if (rejectIfNoNetwork(callback)) {
            return true;
        }
        if (rejectIfNotInitialized(callback)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true even when the callback is null, so the request is still skipped, just without
     * notice.
     */
    protected  static  <T> boolean rejectIfNoNetwork(ResultCallback<T> callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onFail(-205, "请检查网络连接");
            }
            return true;
        }
        return false;
    }

    protected  static  <T> boolean rejectIfNotInitialized(ResultCallback<T> callback) {
        // Gates on VGameCore's init flag; while init has not succeeded every gated call fails with
        // -204 and sends nothing.
        if (!VGameCore.isSdkInitSuccess()) {
            if (callback != null) {
                callback.onFail(-204, "SDK还未初始化完成");
            }
            return true;
        }
        return false;
    }
}
