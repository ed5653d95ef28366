/*
 * Stand-in for the SDK's account and nickname server endpoints: device (visitor) login, token login,
 * account login (one-key / Douyin, after the passport stand-ins), mobile login, account info, unbind,
 * close account, random nickname, nickname update. Users and the tokens given out are kept in memory.
 * Also the passport server the passport stand-ins call: SMS code send (the code lands in the phone's
 * inbox, smsInbox), sign-in with that code, one-key sign-in by carrier ticket, Douyin sign-in by auth code;
 * each opens the device's passport session, which the account login then signs in with.
 */
package com.ss.union.game.standin.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

public class AccountEndpoints {

    static final int TOKEN_INVALID = 10001;
    static final int PARAM_ERROR = 4;
    static final int NOT_DOUYIN_USER = 10014;
    static final int NOT_VISITOR = 10015;
    static final int ACCOUNT_TAKEN = 10016;
    static final int NICK_NAME_INVALID = 30001;
    static final int NICK_NAME_TAKEN = 30002;
    static final int NOT_SIGNED_IN = 10018;
    static final int CODE_WRONG = 1202;
    static final int AUTH_CODE_INVALID = 2001;
    static final String TOKEN_EXPIRED = "登录已过期，请重新登录";

    private static final String PREFIX = "/game_sdk/light_game/";
    private static final Pattern NICK_NAME = Pattern.compile("[a-zA-Z0-9\\u4E00-\\u9FA5]+");
    private static final String[] NICK_FIRST = {"快乐", "勇敢", "安静", "机灵", "闪亮", "Lucky", "Sunny", "Swift"};
    private static final String[] NICK_SECOND = {"小鱼", "飞鸟", "星星", "松鼠", "旅人", "Fox", "Cat", "Owl"};

    private static class Account {
        String openId;
        long userId;
        String loginType;
        String mobile = "";
        String nickName = "";
        /** visitor: the device; phone / Douyin account: its sign-in key */
        String key;
    }

    private final Map<String, Account> byOpenId = new HashMap<>();
    private final Map<String, Account> byKey = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** device id → passport session: login type, account key, mobile */
    private final Map<String, String[]> sessions = new HashMap<>();
    private final java.util.Set<String> usedAuthCodes = new java.util.HashSet<>();
    private static final Map<String, String> inbox = new java.util.concurrent.ConcurrentHashMap<>();
    private final Random random = new Random();
    private long nextUserId = 100001;

    /** the accounts of the running server; the galaxy (摸摸鱼 game center) sign-in shares them */
    static AccountEndpoints shared;

    static void register(StandInServer server) {
        final AccountEndpoints accounts = shared = new AccountEndpoints();
        server.route(PREFIX + "account/device_login", r -> accounts.deviceLogin(r));
        server.route(PREFIX + "account/token_login", r -> accounts.tokenLogin(r));
        server.route(PREFIX + "account/login", r -> accounts.accountLogin(r));
        server.route(PREFIX + "account/mobile_login", r -> accounts.mobileLogin(r));
        server.route(PREFIX + "account/info", r -> accounts.info(r));
        server.route(PREFIX + "account/unbind", r -> accounts.unbind(r));
        server.route(PREFIX + "account/close", r -> accounts.close(r));
        server.route(PREFIX + "nick_name/random", r -> accounts.randomNickName(r));
        server.route(PREFIX + "nick_name/update", r -> accounts.updateNickName(r));
        server.route("/passport/mobile/send_code/", r -> accounts.sendCode(r));
        server.route("/passport/mobile/quick_login/", r -> accounts.quickLogin(r));
        server.route("/passport/mobile/one_login/", r -> accounts.oneKeyLogin(r));
        server.route("/passport/auth/sso_with_auth_code/", r -> accounts.douyinLogin(r));
    }

    /** the last SMS code sent to a mobile ("+86-138…") and not yet used, as the phone shows it */
    public static String smsInbox(String mobile) {
        return inbox.get(mobile);
    }

    String sendCode(StandInServer.Request r) throws Exception {
        if (!r.param("mobile").matches("\\+\\d+-\\d{6,}")) {
            return StandInServer.error(PARAM_ERROR, "手机号错误");
        }
        inbox.put(r.param("mobile"), String.format("%04d", random.nextInt(10000)));
        return StandInServer.ok(new JSONObject().put("retry_time", 60));
    }

    synchronized String quickLogin(StandInServer.Request r) throws Exception {
        String mobile = r.param("mobile");
        if (r.param("code").isEmpty() || !inbox.remove(mobile, r.param("code"))) {
            return StandInServer.error(CODE_WRONG, "验证码错误,请重新输入");
        }
        return openSession(r, "CLOUD_PHONE", mobile.startsWith("+86-") ? mobile.substring(4) : mobile);
    }

    /** ticket of the carrier stand-in: "<carrier>:<number>:<nonce>" */
    synchronized String oneKeyLogin(StandInServer.Request r) throws Exception {
        String[] ticket = r.param("ticket").split(":");
        if (ticket.length != 3 || !ticket[1].matches("\\d{11}")) {
            return StandInServer.error(PARAM_ERROR, "参数错误");
        }
        return openSession(r, "CLOUD_PHONE", ticket[1]);
    }

    /** auth code of the Douyin stand-in: "<Douyin user>.<nonce>", good once */
    synchronized String douyinLogin(StandInServer.Request r) throws Exception {
        String code = r.param("code");
        int dot = code.lastIndexOf('.');
        if (r.param("platform_app_id").isEmpty() || dot <= 0 || !usedAuthCodes.add(code)) {
            return StandInServer.error(AUTH_CODE_INVALID, "授权已失效，请重新授权");
        }
        return openSession(r, "DY", "DY:" + code.substring(0, dot));
    }

    private String openSession(StandInServer.Request r, String loginType, String phoneOrKey) throws Exception {
        if (r.param("device_id").isEmpty()) {
            return StandInServer.error(PARAM_ERROR, "参数错误");
        }
        boolean phone = !"DY".equals(loginType);
        sessions.put(r.param("device_id"), new String[]{loginType, phone ? "PHONE:" + phoneOrKey : phoneOrKey, phone ? phoneOrKey : ""});
        return StandInServer.ok(new JSONObject());
    }

    synchronized String deviceLogin(StandInServer.Request r) throws Exception {
        String did = r.param("bd_did");
        if (r.param("app_id").isEmpty() || did.isEmpty()) {
            return StandInServer.error(PARAM_ERROR, "参数错误");
        }
        return loginAnswer(accountFor("GUEST", "device:" + r.param("app_id") + ":" + did));
    }

    synchronized String tokenLogin(StandInServer.Request r) throws Exception {
        Account account = StandInServer.require(byToken(r.param("login_token")), TOKEN_INVALID, TOKEN_EXPIRED);
        return StandInServer.ok(userJson(account, r.param("login_token")));
    }

    /** one-key / Douyin / SMS quick login: the account of the passport session this device opened */
    synchronized String accountLogin(StandInServer.Request r) throws Exception {
        String loginType = r.param("login_type");
        if (loginType.isEmpty() || r.param("device_id").isEmpty()) {
            return StandInServer.error(PARAM_ERROR, "参数错误");
        }
        String[] session = sessions.get(r.param("device_id"));
        if (session == null || !session[0].equals(loginType)) {
            return StandInServer.error(NOT_SIGNED_IN, "请先完成登录授权");
        }
        return signIn(r, loginType, session[1], session[2]);
    }

    synchronized String mobileLogin(StandInServer.Request r) throws Exception {
        String phone = r.param("telephone");
        if (phone.isEmpty() || !r.param("code").matches("\\d{4}")) {
            return StandInServer.error(PARAM_ERROR, "验证码错误");
        }
        return signIn(r, "PHONE", "PHONE:" + phone, phone);
    }

    private String signIn(StandInServer.Request r, String loginType, String key, String mobile) throws Exception {
        return signIn("BIND".equals(r.param("type")), r.param("open_id"), r.param("token"), loginType, key, mobile);
    }

    /** signs in the account of the key, or binds it to the visitor of open_id and token */
    synchronized String signIn(boolean bind, String openId, String token, String loginType, String key, String mobile) throws Exception {
        Account account;
        if (bind) {
            Account visitor = StandInServer.require(checked(openId, token), TOKEN_INVALID, TOKEN_EXPIRED);
            if (!"GUEST".equals(visitor.loginType)) {
                return StandInServer.error(NOT_VISITOR, "当前不是游客身份");
            }
            if (byKey.containsKey(key)) {
                return StandInServer.error(ACCOUNT_TAKEN, "该帐号已绑定其他游戏帐号");
            }
            byKey.remove(visitor.key);
            visitor.loginType = loginType;
            visitor.key = key;
            byKey.put(key, visitor);
            account = visitor;
        } else {
            account = accountFor(loginType, key);
        }
        if (!mobile.isEmpty()) {
            account.mobile = mobile;
        }
        return loginAnswer(account);
    }

    synchronized String info(StandInServer.Request r) throws Exception {
        Account account = StandInServer.require(checked(r), TOKEN_INVALID, TOKEN_EXPIRED);
        JSONObject data = userJson(account, null);
        data.put("package", r.param("package"));
        return StandInServer.ok(data);
    }

    synchronized String unbind(StandInServer.Request r) throws Exception {
        Account account = StandInServer.require(checked(r), TOKEN_INVALID, TOKEN_EXPIRED);
        if (!"DY".equals(account.loginType)) {
            return StandInServer.error(NOT_DOUYIN_USER, "当前帐号未绑定抖音");
        }
        byKey.remove(account.key);
        account.loginType = "GUEST";
        account.key = "unbound:" + account.openId;
        byKey.put(account.key, account);
        return StandInServer.ok(userJson(account, r.param("login_token")));
    }

    synchronized String close(StandInServer.Request r) throws Exception {
        Account account = StandInServer.require(checked(r), TOKEN_INVALID, TOKEN_EXPIRED);
        byOpenId.remove(account.openId);
        byKey.remove(account.key);
        tokens.values().removeIf(openId -> openId.equals(account.openId));
        return StandInServer.ok(new JSONObject());
    }

    synchronized String randomNickName(StandInServer.Request r) throws Exception {
        StandInServer.require(checked(r), TOKEN_INVALID, TOKEN_EXPIRED);
        String nick;
        do {
            nick = NICK_FIRST[random.nextInt(NICK_FIRST.length)] + NICK_SECOND[random.nextInt(NICK_SECOND.length)]
                    + (100 + random.nextInt(900));
        } while (taken(nick, null));
        return StandInServer.ok(new JSONObject().put("nick_name", nick));
    }

    synchronized String updateNickName(StandInServer.Request r) throws Exception {
        Account account = StandInServer.require(checked(r), TOKEN_INVALID, TOKEN_EXPIRED);
        String nick = r.param("nick_name");
        if (!NICK_NAME.matcher(nick).matches() || chars(nick) > 14) {
            return StandInServer.error(NICK_NAME_INVALID, "昵称不合法");
        }
        if (taken(nick, account)) {
            return StandInServer.error(NICK_NAME_TAKEN, "昵称已被占用");
        }
        account.nickName = nick;
        return StandInServer.ok(new JSONObject().put("nick_name", nick));
    }

    private Account accountFor(String loginType, String key) {
        Account account = byKey.get(key);
        if (account == null) {
            account = new Account();
            account.openId = UUID.randomUUID().toString().replace("-", "");
            account.userId = nextUserId++;
            account.loginType = loginType;
            account.key = key;
            byKey.put(key, account);
            byOpenId.put(account.openId, account);
        }
        return account;
    }

    private String loginAnswer(Account account) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.openId);
        return StandInServer.ok(userJson(account, token));
    }

    private Account byToken(String token) {
        String openId = tokens.get(token);
        return openId == null ? null : byOpenId.get(openId);
    }

    /** the user whose open_id and login_token were sent, if the token is one given out to that user */
    private Account checked(StandInServer.Request r) {
        return checked(r.param("open_id"), r.param("login_token"));
    }

    private Account checked(String openId, String token) {
        Account account = byToken(token);
        return account != null && account.openId.equals(openId) ? account : null;
    }

    private boolean taken(String nick, Account self) {
        for (Account other : byOpenId.values()) {
            if (other != self && nick.equals(other.nickName)) {
                return true;
            }
        }
        return false;
    }

    /** a CJK character counts two, as the SDK's StringUtils counts */
    private static int chars(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            count += text.charAt(i) > 0x7f ? 2 : 1;
        }
        return count;
    }

    private static JSONObject userJson(Account account, String token) throws Exception {
        JSONObject json = new JSONObject();
        json.put("open_id", account.openId);
        json.put("user_id", account.userId);
        if (token != null) {
            json.put("token", token);
        }
        json.put("login_type", account.loginType);
        json.put("mobile", account.mobile);
        json.put("nick_name", account.nickName);
        json.put("identify_validated", RealNameEndpoints.accountVerified(account.openId));
        return json;
    }
}
