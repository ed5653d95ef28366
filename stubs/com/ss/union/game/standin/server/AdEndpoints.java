/*
 * Stand-in for the ad server's extra-ad endpoint, which hands the SDK the ad games of its own fallback ads
 * (reward video, interstitial, banner). A plain ad service: it keeps a stock of ad games in memory and answers
 * each request with the next `count` of them, their landing, download and privacy pages on the host the request
 * came to; with nothing in stock it answers "暂无广告可用". The stock holds picture creatives: the SDK plays a video
 * creative through MediaPlayer, which has no media to play here.
 */
package com.ss.union.game.standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdEndpoints {

    public static final String EXTRA_AD = "/game_sdk/light_game/ad/extra_ad";

    private static final List<JSONObject> stock = new ArrayList<>();
    private static int next;

    static void register(StandInServer server) {
        stock.clear();
        stock.add(game("10001", "星海远航", "com.example.starsea", "4.6", "星海工作室", "1.2.0",
                "驾驶你的飞船穿越星海，收集资源，建造属于你的舰队。"));
        stock.add(game("10002", "方块消消乐", "com.example.blocks", "", "轻游工作室", "2.0.1",
                "轻松休闲的消除游戏，每天都有新关卡。"));
        server.route(EXTRA_AD, AdEndpoints::extraAd);
    }

    /** Replaces the ad games in stock (an empty list: no fill); returns the ones that were there. */
    public static synchronized List<JSONObject> setStock(List<JSONObject> games) {
        List<JSONObject> old = new ArrayList<>(stock);
        stock.clear();
        stock.addAll(games);
        next = 0;
        return old;
    }

    private static synchronized String extraAd(StandInServer.Request request) throws Exception {
        int count = request.param("count").isEmpty() ? 1 : Integer.parseInt(request.param("count"));
        if (stock.isEmpty() || count <= 0) {
            return StandInServer.error(20001, "暂无广告可用");
        }
        String host = "http://" + request.headers.get("host");
        JSONArray games = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject game = new JSONObject(stock.get(next++ % stock.size()).toString());
            String id = game.getString("game_id");
            game.put("download_url", host + "/game_sdk/light_game/ad/download?game_id=" + id);
            game.put("landing_url", host + "/game_sdk/light_game/ad/landing?game_id=" + id);
            game.put("privacy_url", host + "/game_sdk/light_game/ad/privacy?game_id=" + id);
            games.put(game);
        }
        return StandInServer.ok(new JSONObject().put("games", games));
    }

    private static JSONObject game(String id, String name, String pkg, String score, String developer,
                                   String version, String description) {
        JSONObject game = new JSONObject();
        try {
            game.put("game_id", id);
            game.put("app_name", name);
            game.put("package_name", pkg);
            game.put("is_video", false);
            game.put("is_portrait", true);
            game.put("score", score);
            game.put("developer_name", developer);
            game.put("version_name", version);
            game.put("description", description);
            game.put("show_mask", false);
            game.put("permissions", new JSONArray()
                    .put(new JSONObject().put("name", "网络").put("description", "访问网络，下载游戏资源"))
                    .put(new JSONObject().put("name", "存储").put("description", "保存游戏进度")));
            game.put("feedback_options", new JSONArray().put("不感兴趣").put("虚假宣传").put("画面引起不适"));
        } catch (Exception ignored) {
        }
        return game;
    }
}
