/*
 * Stand-in for the SDK server's game-option endpoint: each game's options (splash free count, pay anti-addiction,
 * whether the account / device real-name page may be closed, an optional online secret app id), kept in memory per
 * app id; an app nobody set options for gets the defaults.
 */
package com.ss.union.game.standin.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GameOptionEndpoints {

    private static final Map<String, JSONObject> options = new HashMap<>();

    static void register(StandInServer server) {
        server.route("/game_sdk/light_game/game_option", GameOptionEndpoints::gameOption);
    }

    /**
     * A test's own call: the value at this path of what the app is answered, e.g. (true, "game_option",
     * "anti_addiction", "pay", "enable_anti_addiction") or (secret, "secret_app_id").
     */
    public static synchronized void set(String appId, Object value, String... path) throws Exception {
        JSONObject node = options(appId);
        for (int i = 0; i < path.length - 1; i++) {
            node = node.getJSONObject(path[i]);
        }
        node.put(path[path.length - 1], value);
    }

    static synchronized String gameOption(StandInServer.Request r) throws Exception {
        if (r.param("app_id").isEmpty()) {
            return StandInServer.error(PayEndpoints.PARAM_ERROR, "参数错误");
        }
        return StandInServer.ok(options(r.param("app_id")));
    }

    private static JSONObject options(String appId) throws Exception {
        JSONObject option = options.get(appId);
        if (option == null) {
            option = new JSONObject().put("game_option", new JSONObject()
                    .put("splash_ad_test", new JSONObject().put("v_app_conf", new JSONObject().put("free_count", 0)))
                    .put("anti_addiction", new JSONObject()
                            .put("pay", new JSONObject().put("enable_anti_addiction", false))
                            .put("account", new JSONObject().put("real_name_window_can_close", true))
                            .put("device", new JSONObject().put("real_name_window_can_close", true))));
            options.put(appId, option);
        }
        return option;
    }
}
