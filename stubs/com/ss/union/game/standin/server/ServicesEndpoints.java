/*
 * Stand-in for the game's value-added servers: mail (per-user mailboxes, signed lists, acknowledgements),
 * redemption codes (packages, signed answers, a code is refused to a user who has confirmed it) and the customer system
 * (its page and the count of customer-service messages the user has not read). In-memory state.
 */
package com.ss.union.game.standin.server;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ServicesEndpoints {

    /** The salt both sides add to the user's login token to make the signing key. */
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    /** A gift code the game's operators have issued (each user may redeem it once), valid from a day ago to a month from now. */
    public static final String KNOWN_CODE = "LGWELCOME2024";

    private static final Map<String, List<JSONObject>> mailboxes = new LinkedHashMap<>();
    private static final Map<String, JSONObject> codes = new LinkedHashMap<>();
    /** "open id:code" of the codes each user has confirmed: a user redeems a code once. */
    private static final Set<String> confirmedCodes = new HashSet<>();
    private static final Map<String, int[]> customerMessages = new LinkedHashMap<>();
    private static int nextMailId = 1;

    static void register(StandInServer server) {
        addCode(KNOWN_CODE, 1001, "新手礼包", new String[][]{{"金币", "coin", "100"}, {"钻石", "diamond", "10"}});
        server.route("/game_sdk/light_game/mail/fetch", ServicesEndpoints::fetchMail);
        server.route("/game_sdk/light_game/mail/ack", ServicesEndpoints::ackMail);
        server.route("/game_sdk/light_game/redemption_code/inquire", request -> redeem(request, false));
        server.route("/game_sdk/light_game/redemption_code/confirm", request -> redeem(request, true));
        server.route("/game_sdk/light_game/customer_system/page", ServicesEndpoints::customerPage);
        server.route("/game_sdk/light_game/customer_system/unread_count", ServicesEndpoints::unreadCount);
    }

    private static synchronized List<JSONObject> mailbox(String openId) throws Exception {
        List<JSONObject> box = mailboxes.get(openId);
        if (box == null) {
            box = new ArrayList<>();
            box.add(new JSONObject().put("mail_id", nextMailId++).put("title", "欢迎来到游戏")
                    .put("content", "送上新手奖励，请查收").put("send_time", System.currentTimeMillis() / 1000));
            mailboxes.put(openId, box);
        }
        return box;
    }

    /** The user's mails not yet acknowledged; the list is sent as the exact text that was signed. */
    public static String fetchMail(StandInServer.Request request) throws Exception {
        String openId = request.param("open_id");
        if (openId.isEmpty()) {
            return StandInServer.error(1, "open_id is empty");
        }
        String mails;
        synchronized (ServicesEndpoints.class) {
            mails = new JSONArray(mailbox(openId)).toString();
        }
        String sign = hmacMD5(request.param("login_token") + SIGN_SALT, mails);
        return "{\"message\":\"success\",\"data\":{\"mails\":" + mails + ",\"sign\":\"" + sign + "\"}}";
    }

    /** Removes the acknowledged mails from the user's mailbox and answers the ids it removed, signed. */
    private static String ackMail(StandInServer.Request request) throws Exception {
        JSONArray ids = new JSONArray(request.param("mail_ids"));
        JSONArray acked = new JSONArray();
        synchronized (ServicesEndpoints.class) {
            List<JSONObject> box = mailbox(request.param("open_id"));
            for (int i = 0; i < ids.length(); i++) {
                for (JSONObject mail : box) {
                    if (mail.getInt("mail_id") == ids.getInt(i)) {
                        box.remove(mail);
                        acked.put(ids.getInt(i));
                        break;
                    }
                }
            }
        }
        String sign = hmacMD5(request.param("login_token") + SIGN_SALT, acked.toString());
        return StandInServer.ok(new JSONObject().put("mail_ids", acked).put("sign", sign));
    }

    static synchronized void addCode(String code, long packageId, String packageName, String[][] tools) {
        try {
            JSONArray toolArray = new JSONArray();
            for (String[] tool : tools) {
                toolArray.put(new JSONObject().put("name", tool[0]).put("key", tool[1]).put("count", Long.parseLong(tool[2])));
            }
            long now = System.currentTimeMillis() / 1000;
            codes.put(code, new JSONObject().put("code", code).put("redemption_package_id", packageId)
                    .put("redemption_package_name", packageName).put("tools", toolArray)
                    .put("started_at", now - 86400).put("expired_at", now + 30 * 86400L));
        } catch (Exception ignored) {
        }
    }

    /** Looks a code up (and, to confirm, uses it up for this user); answers its package signed with the user's token. */
    public static String redeem(StandInServer.Request request, boolean confirm) throws Exception {
        String code = request.param("code");
        JSONObject detail;
        synchronized (ServicesEndpoints.class) {
            JSONObject known = codes.get(code);
            if (known == null) {
                return StandInServer.error(40001, "兑换码不存在");
            }
            String used = request.param("open_id") + ":" + code;
            if (confirmedCodes.contains(used)) {
                return StandInServer.error(40002, "兑换码已被使用");
            }
            long now = System.currentTimeMillis() / 1000;
            if (now < known.getLong("started_at") || now > known.getLong("expired_at")) {
                return StandInServer.error(40003, "兑换码不在有效期内");
            }
            if (confirm) {
                confirmedCodes.add(used);
            }
            detail = new JSONObject(known.toString()).put("timestamp", now);
        }
        StringBuilder tools = new StringBuilder();
        JSONArray toolArray = detail.getJSONArray("tools");
        for (int i = 0; i < toolArray.length(); i++) {
            JSONObject tool = toolArray.getJSONObject(i);
            tools.append(i == 0 ? "" : ",").append("count=").append(encode(tool.getString("count")))
                    .append("&key=").append(encode(tool.getString("key")))
                    .append("&name=").append(encode(tool.getString("name")));
        }
        String content = "code=" + encode(detail.getString("code"))
                + "&expired_at=" + encode(detail.getString("expired_at"))
                + "&redemption_package_id=" + encode(detail.getString("redemption_package_id"))
                + "&redemption_package_name=" + encode(detail.getString("redemption_package_name"))
                + "&started_at=" + encode(detail.getString("started_at"))
                + "&timestamp=" + encode(detail.getString("timestamp"))
                + "&tools=" + encode(tools.toString());
        String sign = hmacMD5(request.param("token") + SIGN_SALT, content);
        return StandInServer.ok(new JSONObject().put("code", detail).put("sign", sign));
    }

    /** {unread, total} customer-service messages of a user; a new user has the service's greeting, unread. */
    private static synchronized int[] customerMessages(String openId) {
        int[] counts = customerMessages.get(openId);
        if (counts == null) {
            counts = new int[]{1, 1};
            customerMessages.put(openId, counts);
        }
        return counts;
    }

    /** The customer-system page: shows the user's messages, which are read from then on. */
    private static synchronized StandInServer.Content customerPage(StandInServer.Request request) {
        int[] counts = customerMessages(request.param("open_id"));
        counts[0] = 0;
        return new StandInServer.Content("text/html; charset=utf-8", ("<html><body><h3>客服中心</h3><p>app "
                + request.param("app_id") + "，共 " + counts[1] + " 条客服消息</p><p>您好，有问题请随时留言。</p></body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String unreadCount(StandInServer.Request request) throws Exception {
        String openId = request.param("open_id");
        if (openId.isEmpty()) {
            return StandInServer.error(1, "open_id is empty");
        }
        return StandInServer.ok(new JSONObject().put("unread_count", customerMessages(openId)[0]));
    }

    private static String encode(String text) {
        return text == null || text.isEmpty() ? "" : Uri.encode(text);
    }

    private static String hmacMD5(String key, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
