package com.ss.union.game.sdk.nick;

import android.text.TextUtils;

import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.nick.callback.NickNameCallback;
import com.ss.union.game.sdk.nick.fragment.UpdateNickNameFragment;

/**
 * 昵称功能入口
 */
public class NickNameManager {

    private static final String TAG = "fun_nick 昵称";

    /**
     * 游戏主动修改昵称，可关闭
     */
    public static void showUpdateNickName(int from, INickNameUpdate callback) {
        UpdateNickNameFragment.showCancelable(from, callback);
    }

    /**
     * 开启昵称功能且用户还没有昵称时，登录成功前需先设置昵称
     */
    public static boolean needSetNickName(User user) {
        return ConfigManager.LoginConfig.isUseNickNameSystem() && user != null && TextUtils.isEmpty(user.nick_name);
    }

    /**
     * 登录时设置昵称，不可关闭
     */
    public static void showSetNickName(int type, NickNameCallback callback) {
        UpdateNickNameFragment.show(type, callback);
    }

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }
}
