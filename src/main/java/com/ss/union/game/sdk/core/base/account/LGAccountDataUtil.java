package com.ss.union.game.sdk.core.base.account;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.VisitorUser;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 当前登录用户的本地存储：用户存在 SharedPreferences 里，游客另存一份在应用私有目录下
 */
public class LGAccountDataUtil {

    private static final String SP_NAME = "lg_account_user";
    private static final String KEY_CURRENT_USER = "current_user";
    private static final String VISITOR_DIR = ".lg_account";

    public static boolean isLogined() {
        User user = getCurrentUserLocal();
        return user != null && user.mIsLogin && !TextUtils.isEmpty(user.token);
    }

    public static boolean isVisitor() {
        return isLogined() && LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName().equals(getLoginType());
    }

    public static boolean isDyLogin() {
        return isLogined() && LGAccountConstant.LoginType.LOGIN_TYPE_DY.getName().equals(getLoginType());
    }

    public static boolean isIdentifyValidated() {
        User user = getCurrentUserLocal();
        return user != null && user.identify_validated;
    }

    public static String getCurrentUserOpenId() {
        User user = getCurrentUserLocal();
        return user == null ? "" : user.open_id;
    }

    public static String getLoginToken() {
        User user = getCurrentUserLocal();
        return user == null ? "" : user.token;
    }

    public static String getLoginType() {
        User user = getCurrentUserLocal();
        return user == null ? "" : user.login_type;
    }

    public static User getCurrentUserLocal() {
        SPUtils sp = sp();
        String data = sp == null ? "" : sp.getString(KEY_CURRENT_USER, "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return User.parseUser(new JSONObject(data));
        } catch (Exception e) {
            LogUtils.log("fun_account 帐号", "read user fail: " + e);
            return null;
        }
    }

    /**
     * 保存登录成功的用户；游客同时写一份到应用私有目录
     */
    public static void saveUserData(User user) {
        if (user == null) {
            return;
        }
        user.mIsLogin = true;
        put(toJson(user).toString());
        if (LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName().equals(user.login_type)) {
            VisitorUser visitorUser = new VisitorUser();
            visitorUser.user = user;
            visitorUser.tokenValid = true;
            saveVisitorToFile(null, visitorUser);
        }
    }

    /**
     * 清除当前用户；私有目录下的游客若是同一帐号也一并删除
     */
    public static void clearLocalUserData() {
        String openId = getCurrentUserOpenId();
        put("");
        VisitorUser visitorUser = readVisitorFromFile(null);
        File file = visitorFile(null);
        if (visitorUser != null && file != null && TextUtils.equals(openId, visitorUser.user.open_id)) {
            file.delete();
        }
    }

    public static VisitorUser readVisitorFromFile(Context context) {
        File file = visitorFile(context);
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject json = new JSONObject(new String(bytes, 0, read, "UTF-8"));
            VisitorUser visitorUser = new VisitorUser();
            visitorUser.user = User.parseUser(json.optJSONObject("user"));
            visitorUser.tokenValid = json.optBoolean("token_valid", true);
            if (TextUtils.isEmpty(visitorUser.user.token)) {
                return null;
            }
            return visitorUser;
        } catch (Exception e) {
            LogUtils.log("fun_account 帐号", "read visitor fail: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    public static void saveVisitorToFile(Context context, VisitorUser visitorUser) {
        File file = visitorFile(context);
        if (file == null || visitorUser == null || visitorUser.user == null) {
            return;
        }
        OutputStream out = null;
        try {
            JSONObject json = new JSONObject();
            json.put("user", toJson(visitorUser.user));
            json.put("token_valid", visitorUser.tokenValid);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(json.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtils.log("fun_account 帐号", "save visitor fail: " + e);
        } finally {
            close(out);
        }
    }

    /**
     * 手机号脱敏：13812345678 -> 138****5678，已脱敏的号码保持不变
     */
    public static String getMobileWithRegular(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * SDK 初始化前没有 context，取不到 SharedPreferences，视为未登录
     */
    private static SPUtils sp() {
        return SPUtils.getInstance(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void put(String user) {
        SPUtils sp = sp();
        if (sp != null) {
            sp.put(KEY_CURRENT_USER, user);
        }
    }

    private static File visitorFile(Context context) {
        if (context == null) {
            context = GlobalApplicationUtils.getContext();
        }
        if (context == null) {
            return null;
        }
        File root = context.getFilesDir();
        if (root == null) {
            return null;
        }
        return new File(new File(root, VISITOR_DIR), context.getPackageName());
    }

    private static JSONObject toJson(User user) {
        JSONObject json = new JSONObject();
        try {
            json.put("open_id", user.open_id);
            json.put("token", user.token);
            json.put("login_type", user.login_type);
            json.put("mobile", user.mobile);
            json.put("nick_name", user.nick_name);
            json.put("user_id", user.user_id);
            json.put("identify_validated", user.identify_validated);
            json.put("is_login", user.mIsLogin);
        } catch (Exception ignore) {
        }
        return json;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
