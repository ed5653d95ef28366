/*
 * Stand-in for the pay server's endpoints (billing is not rebuilt): creating an order from the signed order info it
 * is sent (order id, trade number, cashier address), the cashier page, each order's pay result, pay support, and
 * 小鱼币 (galaxy) support and pay. Order info whose sign doesn't check out with the game's pay key is refused (60003).
 * Orders are kept in memory and stay unpaid unless a test's own call marks them paid; 小鱼币 is not supported unless a
 * test's own call gives the user a balance. A user who passed real name as a minor is refused an order (61002).
 */
package com.ss.union.game.standin.server;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PayEndpoints {

    public static final int PARAM_ERROR = 4;
    public static final int UNPAID = 60001;
    public static final int GALAXY_NOT_SUPPORTED = 60002;
    public static final int SIGN_INVALID = 60003;
    public static final int MINOR_LIMITED = 61002;

    private static final String PREFIX = "/game_sdk/light_game/";

    private static class Order {
        String orderId;
        String tradeNo;
        String orderNo;
        String subject;
        long amount;
    }

    private static final Map<String, Order> orders = new HashMap<>();
    /** each game's pay key (lg_pay_key), by app id, as the platform issued it */
    private static final Map<String, String> payKeys = new HashMap<>();
    private static final Set<String> paidOrderNos = new HashSet<>();
    private static int galaxyBalance = -1;
    private static long nextOrderId = 1;

    static void register(StandInServer server) {
        server.route(PREFIX + "pay/create_order", r -> createOrder(r, true));
        server.route(PREFIX + "pay/no_account/create_order", r -> createOrder(r, false));
        server.route(PREFIX + "pay/cashier", PayEndpoints::cashier);
        server.route(PREFIX + "pay/order/result", PayEndpoints::result);
        server.route(PREFIX + "pay/support", PayEndpoints::paySupport);
        server.route(PREFIX + "galaxy/pay_support", PayEndpoints::galaxySupport);
        server.route(PREFIX + "galaxy/pay", PayEndpoints::galaxyPay);
    }

    /** A test's own call: the game's order with this number is paid. */
    public static synchronized void setPaid(String orderNo) {
        paidOrderNos.add(orderNo);
    }

    /** A test's own call: the user holds this many 小鱼币 (-1: 小鱼币 pay not supported). */
    public static synchronized void setGalaxyBalance(int money) {
        galaxyBalance = money;
    }

    /** The platform's record of the key it issued a game for signing its orders. */
    public static synchronized void setPayKey(String appId, String payKey) {
        payKeys.put(appId, payKey);
    }

    static synchronized String createOrder(StandInServer.Request r, boolean account) throws Exception {
        JSONObject info = orderInfo(r);
        boolean user = account ? loggedIn(r) : !info.optString("cp_user_id").isEmpty();
        if (!user || r.param("app_id").isEmpty() || r.param("device_id").isEmpty() || info.optString("order_no").isEmpty()
                || info.optLong("total_amount") <= 0) {
            return StandInServer.error(PARAM_ERROR, "参数错误");
        }
        if (!signed(r.param("app_id"), info)) {
            return StandInServer.error(SIGN_INVALID, "签名校验失败");
        }
        if (account && RealNameEndpoints.accountMinor(r.param("open_id"))) {
            return StandInServer.error(MINOR_LIMITED, "未成年人支付受限");
        }
        Order order = new Order();
        order.orderId = String.valueOf(System.currentTimeMillis() * 1000 + nextOrderId++);
        order.tradeNo = "T" + order.orderId;
        order.orderNo = info.optString("order_no");
        order.subject = info.optString("subject");
        order.amount = info.optLong("total_amount");
        orders.put(order.orderId, order);
        return StandInServer.ok(new JSONObject()
                .put("order_id", order.orderId)
                .put("trade_no", order.tradeNo)
                .put("pay_url", "http://" + r.headers.get("host") + PREFIX + "pay/cashier?order_id=" + order.orderId));
    }

    /** the cashier page of an order */
    static synchronized String cashier(StandInServer.Request r) throws Exception {
        Order order = StandInServer.require(orders.get(r.param("order_id")), PARAM_ERROR, "订单不存在");
        return StandInServer.ok(new JSONObject().put("trade_no", order.tradeNo).put("subject", order.subject)
                .put("total_amount", order.amount));
    }

    static synchronized String result(StandInServer.Request r) throws Exception {
        Order order = StandInServer.require(orders.get(r.param("order_id")), PARAM_ERROR, "订单不存在");
        return paidAnswer(order.orderNo);
    }

    static synchronized String paySupport(StandInServer.Request r) throws Exception {
        if (!loggedIn(r) || parseLong(r.param("total_amount")) <= 0) {
            return StandInServer.error(PARAM_ERROR, "参数错误");
        }
        return StandInServer.ok(new JSONObject().put("support", true));
    }

    static synchronized String galaxySupport(StandInServer.Request r) throws Exception {
        long amount = parseLong(r.param("total_amount"));
        if (!loggedIn(r) || r.param("product_id").isEmpty() || r.param("subject").isEmpty() || amount <= 0) {
            return StandInServer.error(PARAM_ERROR, "参数错误");
        }
        if (galaxyBalance < 0) {
            return StandInServer.error(GALAXY_NOT_SUPPORTED, "当前不支持小鱼币支付");
        }
        return StandInServer.ok(new JSONObject().put("money", galaxyBalance).put("actual_amount", amount));
    }

    static synchronized String galaxyPay(StandInServer.Request r) throws Exception {
        JSONObject info = orderInfo(r);
        if (!loggedIn(r) || info.optString("order_no").isEmpty()) {
            return StandInServer.error(PARAM_ERROR, "参数错误");
        }
        if (!signed(r.param("app_id"), info)) {
            return StandInServer.error(SIGN_INVALID, "签名校验失败");
        }
        return paidAnswer(info.optString("order_no"));
    }

    private static String paidAnswer(String orderNo) throws Exception {
        if (!paidOrderNos.contains(orderNo)) {
            return StandInServer.error(UNPAID, "订单未支付");
        }
        return StandInServer.ok(new JSONObject().put("order_no", orderNo).put("status", "paid"));
    }

    private static boolean loggedIn(StandInServer.Request r) {
        return !r.param("app_id").isEmpty() && !r.param("open_id").isEmpty() && !r.param("login_token").isEmpty();
    }

    /** The order info's sign: md5 of its other non-empty fields as sorted "k=v&" pairs, then "key=" the game's pay key. */
    private static boolean signed(String appId, JSONObject info) throws Exception {
        String payKey = payKeys.get(appId);
        if (payKey == null) {
            return false;
        }
        TreeSet<String> names = new TreeSet<>();
        for (Iterator<String> it = info.keys(); it.hasNext(); ) {
            names.add(it.next());
        }
        StringBuilder content = new StringBuilder();
        for (String name : names) {
            if (!name.equals("sign") && !info.optString(name).isEmpty()) {
                content.append(name).append('=').append(info.optString(name)).append('&');
            }
        }
        content.append("key=").append(payKey);
        byte[] digest = MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest)).equals(info.optString("sign"));
    }

    private static JSONObject orderInfo(StandInServer.Request r) {
        try {
            return new JSONObject(r.param("order_info"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
