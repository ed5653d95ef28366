package com.ss.union.game.sdk.core.realName;

import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

/**
 * 实名认证功能入口
 */
public interface LGRealNameManager {
    /**
     * 游戏主动拉起实名认证
     */
    void realNameAuth(LGRealNameCallback callback);

    /**
     * 设置全局实名认证结果监听，SDK 内任何实名认证的结果都会通知到这里
     */
    void setGlobalRealNameCallback(LGRealNameCallback callback);
}
