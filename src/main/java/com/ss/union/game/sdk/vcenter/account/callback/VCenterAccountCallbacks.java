package com.ss.union.game.sdk.vcenter.account.callback;

public class VCenterAccountCallbacks {

    public interface AutoLoginResultListener {
        /**
         * @param hasLogin true: 游戏中心接管这次自动登录（打开登录框），false: 游戏继续用本地 token 自动登录
         */
        void onResult(boolean hasLogin);
    }
}
