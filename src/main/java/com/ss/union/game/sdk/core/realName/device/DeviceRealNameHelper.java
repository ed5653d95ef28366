package com.ss.union.game.sdk.core.realName.device;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SPUtils;

/**
 * 未登录（设备）模式下的实名状态，保存在本地
 */
public class DeviceRealNameHelper {
    private static final String SP_NAME = "lg_device_real_name";
    private static final String KEY_STATE = "key_device_real_name_state";

    public static void onRealNameSuccess(boolean isAdult) {
        SPUtils.getInstance(SP_NAME, Context.MODE_PRIVATE).put(KEY_STATE, isAdult ? "adult" : "minor");
    }

    public static boolean isRealNamed() {
        return !TextUtils.isEmpty(SPUtils.getInstance(SP_NAME, Context.MODE_PRIVATE).getString(KEY_STATE, ""));
    }
}
