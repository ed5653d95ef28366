package com.ss.union.game.sdk.core.base.debug;

import com.ss.union.game.sdk.core.base.debug.behaviour_check.LGBehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCErrorLog;
import com.ss.union.game.sdk.core.debug.IDebugService;

import java.util.List;

public class DebugServiceManager {
    private static final IDebugService SERVICE = new IDebugService() {
        @Override
        public List<BCErrorLog> getBehaviourCheckLogs() {
            return LGBehaviourCheck.behaviour().getLogs();
        }
    };

    public static IDebugService getService() {
        return SERVICE;
    }
}
