/*
 * Stand-in for the SDK's user-feedback server: the question types, image upload (each file is kept and served as an
 * image at the address answered), submitting a feedback thread, each user's thread list and thread detail, the
 * helpful vote, the user's replies and the unread status. Threads are kept in memory per user (open_id); on a new
 * thread the customer service acknowledges it with a reply, which stays unread until the user opens the thread.
 */
package com.ss.union.game.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FeedbackEndpoints {

    static final int TOKEN_INVALID = 10001;
    static final int PARAM_ERROR = 4;

    private static final String PREFIX = "/game_sdk/light_game/feedback/";
    private static final String[] TYPES = {"账号问题", "充值问题", "游戏异常", "功能建议", "其他问题"};
    private static final int SENDER_SERVICE = 1;
    private static final int SENDER_USER = 2;

    private static class Feedback {
        long id;
        String typeName;
        String content;
        String phone;
        JSONArray images;
        long createdAt;
        int rating;
        final List<JSONObject> replies = new ArrayList<>();
    }

    private final Map<String, List<Feedback>> threadsByUser = new HashMap<>();
    private long nextId = 1;

    static void register(StandInServer server) {
        final FeedbackEndpoints feedback = new FeedbackEndpoints();
        server.route(PREFIX + "types", r -> feedback.types(r));
        server.route(PREFIX + "upload_images", r -> feedback.uploadImages(server, r));
        server.route(PREFIX + "submit", r -> feedback.submit(r));
        server.route(PREFIX + "status", r -> feedback.status(r));
        server.route(PREFIX + "thread/list", r -> feedback.threadList(r));
        server.route(PREFIX + "thread/detail", r -> feedback.threadDetail(r));
        server.route(PREFIX + "thread/helpful", r -> feedback.helpful(r));
        server.route(PREFIX + "thread/reply", r -> feedback.reply(r));
    }

    String types(StandInServer.Request r) throws Exception {
        if (r.param("app_id").isEmpty()) {
            return StandInServer.error(PARAM_ERROR, "参数错误");
        }
        JSONArray types = new JSONArray();
        for (String type : TYPES) {
            types.put(new JSONObject().put("feedback_type_name", type));
        }
        return StandInServer.ok(types);
    }

    synchronized String uploadImages(StandInServer server, StandInServer.Request r) throws Exception {
        StandInServer.require(threads(r), TOKEN_INVALID, AccountEndpoints.TOKEN_EXPIRED);
        if (r.files.isEmpty()) {
            return StandInServer.error(PARAM_ERROR, "没有图片");
        }
        JSONArray answer = new JSONArray();
        for (byte[] file : r.files.values()) {
            String path = PREFIX + "image/" + (nextId++) + ".jpg";
            server.route(path, image -> new StandInServer.Content("image/jpeg", file));
            answer.put(new JSONObject().put("url", "http://" + r.headers.get("host") + path));
        }
        return StandInServer.ok(answer);
    }

    synchronized String submit(StandInServer.Request r) throws Exception {
        List<Feedback> threads = StandInServer.require(threads(r), TOKEN_INVALID, AccountEndpoints.TOKEN_EXPIRED);
        if (r.param("feedback_type_name").isEmpty() || r.param("content").isEmpty()) {
            return StandInServer.error(PARAM_ERROR, "参数错误");
        }
        Feedback thread = new Feedback();
        thread.id = nextId++;
        thread.typeName = r.param("feedback_type_name");
        thread.content = r.param("content");
        thread.phone = r.param("mobile_phone");
        thread.images = images(r.param("images"));
        thread.createdAt = now();
        thread.replies.add(message(SENDER_SERVICE, "客服", "您好，您反馈的“" + thread.typeName + "”已收到，我们会尽快处理。",
                new JSONArray(), true));
        threads.add(0, thread);
        return StandInServer.ok(new JSONObject().put("thread_id", thread.id));
    }

    synchronized String status(StandInServer.Request r) throws Exception {
        List<Feedback> threads = StandInServer.require(threads(r), TOKEN_INVALID, AccountEndpoints.TOKEN_EXPIRED);
        int unreadThreads = 0;
        int unreadReplies = 0;
        for (Feedback thread : threads) {
            int unread = unread(thread);
            unreadReplies += unread;
            unreadThreads += unread > 0 ? 1 : 0;
        }
        return StandInServer.ok(new JSONObject().put("unread_thread_count", unreadThreads)
                .put("unread_reply_count", unreadReplies));
    }

    synchronized String threadList(StandInServer.Request r) throws Exception {
        List<Feedback> threads = StandInServer.require(threads(r), TOKEN_INVALID, AccountEndpoints.TOKEN_EXPIRED);
        JSONArray list = new JSONArray();
        for (Feedback thread : threads) {
            list.put(new JSONObject().put("id", thread.id).put("feedback_type_name", thread.typeName)
                    .put("content", thread.content).put("has_new_reply", unread(thread) > 0)
                    .put("images", thread.images).put("created_at", thread.createdAt));
        }
        return StandInServer.ok(new JSONObject().put("threads", list));
    }

    /** The thread and its replies as they stand; opening it reads the replies. */
    synchronized String threadDetail(StandInServer.Request r) throws Exception {
        Feedback thread = StandInServer.require(thread(r), PARAM_ERROR, "反馈不存在");
        JSONArray replies = new JSONArray();
        for (JSONObject reply : thread.replies) {
            replies.put(new JSONObject(reply.toString()));
            reply.put("unread", false);
        }
        return StandInServer.ok(new JSONObject().put("id", thread.id).put("feedback_type_name", thread.typeName)
                .put("content", thread.content).put("images", thread.images).put("created_at", thread.createdAt)
                .put("rating", thread.rating).put("replies", replies));
    }

    synchronized String helpful(StandInServer.Request r) throws Exception {
        Feedback thread = StandInServer.require(thread(r), PARAM_ERROR, "反馈不存在");
        thread.rating = "true".equals(r.param("is_helpful")) ? 1 : 2;
        return StandInServer.ok(null);
    }

    synchronized String reply(StandInServer.Request r) throws Exception {
        Feedback thread = StandInServer.require(thread(r), PARAM_ERROR, "反馈不存在");
        if (r.param("content").isEmpty()) {
            return StandInServer.error(PARAM_ERROR, "参数错误");
        }
        thread.replies.add(message(SENDER_USER, "我", r.param("content"), images(r.param("images")), false));
        return StandInServer.ok(null);
    }

    /** The signed-in user's threads, or null when the request carries no user. */
    private List<Feedback> threads(StandInServer.Request r) {
        String openId = r.param("open_id");
        if (openId.isEmpty() || r.param("login_token").isEmpty()) {
            return null;
        }
        List<Feedback> threads = threadsByUser.get(openId);
        if (threads == null) {
            threads = new ArrayList<>();
            threadsByUser.put(openId, threads);
        }
        return threads;
    }

    private Feedback thread(StandInServer.Request r) {
        List<Feedback> threads = threads(r);
        if (threads != null) {
            for (Feedback thread : threads) {
                if (String.valueOf(thread.id).equals(r.param("thread_id"))) {
                    return thread;
                }
            }
        }
        return null;
    }

    private static int unread(Feedback thread) {
        int unread = 0;
        for (JSONObject reply : thread.replies) {
            unread += reply.optBoolean("unread") ? 1 : 0;
        }
        return unread;
    }

    private static JSONObject message(int senderType, String senderName, String content, JSONArray images,
                                      boolean unread) throws Exception {
        return new JSONObject().put("sender_type", senderType).put("sender_name", senderName).put("content", content)
                .put("images", images).put("created_at", now()).put("unread", unread);
    }

    private static JSONArray images(String urls) throws Exception {
        JSONArray images = new JSONArray();
        for (String url : urls.split(",")) {
            if (!url.isEmpty()) {
                images.put(new JSONObject().put("url", url));
            }
        }
        return images;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
