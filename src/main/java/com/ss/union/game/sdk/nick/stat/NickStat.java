package com.ss.union.game.sdk.nick.stat;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * 昵称弹窗的埋点，from：1 登录，2 绑定，3 切换帐号，4 游戏主动修改
 */
public class NickStat {

    public static void show(int from) {
        event("nick_name_window_show", from);
    }

    public static void randomClick(int from) {
        event("nick_name_random_click", from);
    }

    public static void confirmClick(int from) {
        event("nick_name_confirm_click", from);
    }

    private static void event(String event, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        try {
            PageStater.onEvent(event, params);
        } catch (Throwable ignore) {
        }
    }
}
