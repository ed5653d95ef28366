/*
 * Stand-in for the SDK server's real-name endpoints (account and device real name): checks the ID number's
 * form, check digit and birth date, answers whether the person is an adult, refuses a second verification
 * of the same user / device with 40001, and keeps that state in memory per user and per device.
 */
package com.ss.union.game.standin.server;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class RealNameEndpoints {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_DIGITS = "10X98765432";
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    /** "account:open_id" / "device:app:device_id" -> adult or not */
    private static final Map<String, Boolean> verified = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        server.route("/game_sdk/light_game/real_name/account", r -> verify(r, "account:" + r.param("open_id"),
                !r.param("open_id").isEmpty() && !r.param("login_token").isEmpty()));
        server.route("/game_sdk/light_game/real_name/device", r -> verify(r, "device:" + r.param("app_id") + ":" + r.param("device_id"),
                !r.param("device_id").isEmpty()));
    }

    /** Whether the account has passed real name (the account server tells the SDK in the user it answers). */
    static boolean accountVerified(String openId) {
        return verified.containsKey("account:" + openId);
    }

    /** Whether the account passed real name as a minor (the pay server limits a minor's pay). */
    static boolean accountMinor(String openId) {
        return Boolean.FALSE.equals(verified.get("account:" + openId));
    }

    private static String verify(StandInServer.Request r, String key, boolean hasOwner) throws Exception {
        String id = r.param("id_number").trim().toUpperCase();
        if (!hasOwner || r.param("app_id").isEmpty() || r.param("name").trim().isEmpty() || id.isEmpty()) {
            return StandInServer.error(AccountEndpoints.PARAM_ERROR, "参数错误");
        }
        if (verified.containsKey(key)) {
            return StandInServer.error(40001, "该账号已经完成实名认证");
        }
        LocalDate birth = birthDate(id);
        if (birth == null) {
            return StandInServer.error(40002, "身份证号不合法");
        }
        boolean adult = !birth.plusYears(18).isAfter(LocalDate.now());
        verified.put(key, adult);
        return StandInServer.ok(new JSONObject().put("is_adult", adult));
    }

    /** The birth date of a well-formed 18-digit (with check digit) or 15-digit ID number, else null. */
    private static LocalDate birthDate(String id) {
        String date;
        if (id.matches("\\d{17}[0-9X]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_DIGITS.charAt(sum % 11) != id.charAt(17)) {
                return null;
            }
            date = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            date = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(date, BIRTH);
            return birth.isAfter(LocalDate.now()) || birth.getYear() < 1900 ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }
}
