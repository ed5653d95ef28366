package com.ss.union.game.sdk.core.base.account.model;

import org.json.JSONObject;

/**
 * 登录用户
 */
public class User {
    public String open_id;
    public String token;
    public String login_type;
    public String mobile;
    public String nick_name;
    public long user_id;
    public boolean identify_validated;
    public boolean mIsLogin;

    public static User parseUser(JSONObject json) {
        User user = new User();
        if (json == null) {
            return user;
        }
        user.open_id = json.optString("open_id");
        user.token = json.optString("token");
        user.login_type = json.optString("login_type");
        user.mobile = json.optString("mobile");
        user.nick_name = json.optString("nick_name");
        user.user_id = json.optLong("user_id");
        user.identify_validated = json.optBoolean("identify_validated");
        user.mIsLogin = json.optBoolean("is_login");
        return user;
    }
}
