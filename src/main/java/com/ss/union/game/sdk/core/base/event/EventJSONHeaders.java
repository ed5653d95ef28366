package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.common.util.XORUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;
import com.ss.union.game.sdk.core.base.utils.ModuleUtils;
import com.ss.union.game.sdk.v.core.VGameBuildInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点公共头：SDK 版本、各模块版本、公共参数、线上 app id
 */
public class EventJSONHeaders {
    private static final EventJSONHeaders INSTANCE = new EventJSONHeaders();

    private final Map<String, Object> headers = new HashMap<>();

    public static EventJSONHeaders getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        headers.putAll(LGSDKParam.commonParam());
        headers.put("lg_sdk_version", VGameBuildInfo.VERSION_NAME);
        headers.put("lg_app_id", AppIdManager.lgAppID());
        headers.put("lg_core_version", ModuleUtils.coreModuleVersion());
        if (ModuleUtils.hasAccountModule()) {
            headers.put("lg_account_version", ModuleUtils.accountModuleVersion());
        }
        if (ModuleUtils.hasAdModule()) {
            headers.put("lg_ad_version", ModuleUtils.adModuleVersion());
        }
        if (ModuleUtils.hasPayModule()) {
            headers.put("lg_pay_version", ModuleUtils.payModuleVersion());
        }
        if (ModuleUtils.hasBuyoutModule()) {
            headers.put("lg_buyout_version", ModuleUtils.buyoutModuleVersion());
        }
        AppLogManager.getInstance().setHeaderInfo(headers);
    }

    /**
     * 服务端下发的 app id 密钥与本地不同时，以线上为准
     */
    public synchronized void updateOnlineAppId(String secretAppId) {
        try {
            headers.put("lg_app_id", new JSONObject(XORUtils.decrypt(secretAppId)).optString("appID"));
            AppLogManager.getInstance().setHeaderInfo(headers);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
