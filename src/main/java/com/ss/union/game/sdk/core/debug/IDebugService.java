package com.ss.union.game.sdk.core.debug;

import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCErrorLog;

import java.util.List;

/**
 * Debug 服务
 */
public interface IDebugService {

    /**
     * 接入自检记录：错误、警告（带错误码与解决办法）及正常流程提示，按记录时间排列
     */
    List<BCErrorLog> getBehaviourCheckLogs();
}
