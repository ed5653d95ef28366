/*
 * Stand-in for the galaxy authorization server of the 摸摸鱼 (Momoyu) game center: the app gets a signed receipt for a
 * game (its signed-in 摸摸鱼 account, a phone number, and the game's package, valid ten minutes), the game's SDK trades
 * it here for the game account of that phone (authorized_login) or binds that phone to its visitor (authorized_bind).
 * The accounts are the account server's, so a 摸摸鱼 sign-in and an SMS login with the same phone are one account.
 */
package com.ss.union.game.standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GalaxyEndpoints {

    static final int RECEIPT_INVALID = 20001;
    private static final long VALID_MILLIS = 10 * 60 * 1000;
    /** the key the 摸摸鱼 backend and this server share, new for each run */
    private static final byte[] KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(KEY);
    }

    static void register(StandInServer server) {
        server.route("/game_sdk/light_game/galaxy/authorized_login", r -> authorize(r, false));
        server.route("/game_sdk/light_game/galaxy/authorized_bind", r -> authorize(r, true));
    }

    /** What the 摸摸鱼 backend gives its app for a game: "payload.signature", payload = phone|package|expiry. */
    public static String issueReceipt(String phone, String gamePackage) {
        String payload = phone + "|" + gamePackage + "|" + (System.currentTimeMillis() + VALID_MILLIS);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "." + b64.encodeToString(sign(payload));
    }

    private static String authorize(StandInServer.Request r, boolean bind) throws Exception {
        String phone = phoneOf(r.param("receipt"), r.param("package"));
        if (phone == null || r.param("app_id").isEmpty() || r.param("device_id").isEmpty()) {
            return StandInServer.error(RECEIPT_INVALID, "授权凭证无效");
        }
        return AccountEndpoints.shared.signIn(bind, r.param("game_open_id"), r.param("game_token"), "PHONE", "PHONE:" + phone, phone);
    }

    /** the phone a receipt signed for this game and not expired stands for, else null */
    private static String phoneOf(String receipt, String gamePackage) {
        String[] parts = receipt.split("\\.");
        try {
            String payload = new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8);
            String[] fields = payload.split("\\|");
            boolean valid = parts.length == 2 && fields.length == 3
                    && MessageDigest.isEqual(sign(payload), Base64.getUrlDecoder().decode(parts[1]))
                    && fields[1].equals(gamePackage) && Long.parseLong(fields[2]) > System.currentTimeMillis();
            return valid ? fields[0] : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] sign(String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
