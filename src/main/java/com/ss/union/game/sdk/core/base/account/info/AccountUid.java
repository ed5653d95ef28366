package com.ss.union.game.sdk.core.base.account.info;

import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;

/**
 * 当前登录用户的 uid，未登录时为 null
 */
public class AccountUid {

    public static Long currentUid() {
        User user = LGAccountDataUtil.getCurrentUserLocal();
        if (user == null || !user.mIsLogin || user.user_id <= 0) {
            return null;
        }
        return user.user_id;
    }
}
