package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean;

/**
 * 一条接入检查记录；同一模块、类型、错误码的记录 id 相同
 */
public class BCErrorLog {
    public static final String LEVEL_NORMAL = "normal";
    public static final String LEVEL_WARNING = "warning";
    public static final String LEVEL_ERROR = "error";

    public String id;
    public String level;
    public BCModuleEnum module;
    public String code;
    public String msg;
    public String solution;
    public String extra;
    public long time;

    public static BCErrorLog fromError(BCError error) {
        if (error == null) {
            return null;
        }
        BCErrorLog log = new BCErrorLog();
        log.id = error.module.name() + "_" + error.type + "_" + error.code;
        log.module = error.module;
        log.code = error.code;
        log.msg = error.msg;
        log.solution = error.solution;
        log.extra = error.extra;
        log.time = System.currentTimeMillis();
        return log;
    }

    @Override
    public String toString() {
        return "[" + level + "][" + module.moduleName + "] " + code + " " + msg
                + (solution == null || solution.isEmpty() ? "" : "，" + solution)
                + (extra == null || extra.isEmpty() ? "" : "\n" + extra);
    }
}
