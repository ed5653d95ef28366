package com.ss.union.game.sdk.realname;

import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

/**
 * 登录流程中的实名：创建游客需先实名时拉起实名；登录成功的通知经此分发
 */
public class CallbackDispatcher {

    private static final CallbackDispatcher INSTANCE = new CallbackDispatcher();

    public static CallbackDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * 创建游客失败（需实名），拉起实名
     */
    public void checkRealName(LGRealNameCallback callback) {
        LGRealNameManagerImpl.getInstance().realNameAuth(RealNameFragment.TYPE_CREATE_GUEST_FAIL, callback);
    }

    /**
     * 分发登录成功的通知
     */
    public void dispatch(DispatchTask task) {
        if (task != null) {
            task.run();
        }
    }

    public interface DispatchTask {
        void run();
    }
}
