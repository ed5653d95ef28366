package com.ss.union.game.sdk.core.base.init.step;

import android.util.Log;

import com.ss.union.game.sdk.common.util.flow.FlowStep;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.LGBehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitializer;

/**
 * 初始化流程中的一步：init() 做完后调用 next()；失败时 fail() 结束整个初始化
 */
abstract class BaseInitStep extends FlowStep {

    @Override
    protected final void run() {
        try {
            init();
        } catch (Throwable e) {
            LGBehaviourCheck.behaviour().error(BCError.Init.api("3001001", "初始化发生未知异常",
                    "请将错误信息反馈给我们\n" + Log.getStackTraceString(e), ""));
            fail(-5, "初始化发生异常");
        }
    }

    protected abstract void init() throws Exception;

    protected void fail(int code, String msg) {
        interrupt();
        SdkInitializer.notifyFailed(code, msg);
    }
}
