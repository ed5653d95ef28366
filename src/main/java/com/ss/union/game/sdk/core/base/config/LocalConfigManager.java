package com.ss.union.game.sdk.core.base.config;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * 本地配置（调试用）
 */
public class LocalConfigManager {
    public static boolean canTriggerCrash = false;

    public static void init() {
        canTriggerCrash = ResourceUtils.getBoolean("lg_can_trigger_crash", canTriggerCrash);
    }
}
