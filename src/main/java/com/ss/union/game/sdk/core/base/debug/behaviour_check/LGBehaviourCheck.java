package com.ss.union.game.sdk.core.base.debug.behaviour_check;

import android.util.Log;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCErrorLog;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCModuleEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 接入行为检查：记录接入过程中的错误、警告与正常流程，打开环境检查时输出到日志
 */
public class LGBehaviourCheck {
    private static final String TAG = "V_GAME_CHECK";
    private static final LGBehaviourCheck INSTANCE = new LGBehaviourCheck();

    private final Map<String, BCErrorLog> logs = new LinkedHashMap<>();
    private long normalCount;

    public static LGBehaviourCheck behaviour() {
        return INSTANCE;
    }

    public void error(BCError error) {
        record(BCErrorLog.fromError(error), BCErrorLog.LEVEL_ERROR);
    }

    public void warning(BCError error) {
        record(BCErrorLog.fromError(error), BCErrorLog.LEVEL_WARNING);
    }

    public void normal(BCModuleEnum module, String msg) {
        BCErrorLog log = new BCErrorLog();
        log.module = module;
        log.code = "";
        log.msg = msg;
        log.time = System.currentTimeMillis();
        synchronized (this) {
            log.id = module.name() + "_normal_" + (normalCount++);
        }
        record(log, BCErrorLog.LEVEL_NORMAL);
    }

    private void record(BCErrorLog log, String level) {
        if (log == null) {
            return;
        }
        log.level = level;
        synchronized (this) {
            logs.remove(log.id);
            logs.put(log.id, log);
        }
        if (ConfigManager.AppConfig.isOpenEnvCheck()) {
            if (BCErrorLog.LEVEL_ERROR.equals(level)) {
                Log.e(TAG, log.toString());
            } else if (BCErrorLog.LEVEL_WARNING.equals(level)) {
                Log.w(TAG, log.toString());
            } else {
                Log.i(TAG, log.toString());
            }
        }
    }

    public synchronized void deleteLog(String id) {
        logs.remove(id);
    }

    public synchronized List<BCErrorLog> getLogs() {
        return new ArrayList<>(logs.values());
    }
}
