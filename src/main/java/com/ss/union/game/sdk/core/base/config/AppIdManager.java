/*
 * Holds the app's secret identifier and the IDs decoded from it in one volatile entity that all
 * static getters read. init() takes the secret from the "game_applog_stats" preferences, falls
 * back to the lg_app_id string resource, XOR-decrypts it into JSON and writes a resource-sourced
 * secret back to preferences. syncAppId() replaces the entity and the stored secret only when a
 * different secret arrives, and each ID getter returns an empty string until an entity exists.
 */
package com.ss.union.game.sdk.core.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.XORUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.checker.AppIdChecker;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

import org.json.JSONObject;

public class AppIdManager {
    public static final String KEY_LG_APP_ID = "lg_app_id";

    public static final String KEY_LG_APM_ID = "lg_apm_aid";

    public static final String KEY_APP_ID_IN_SP = "appID";
    public static final String SP_NAME_FOR_APP_ID = "game_applog_stats";

    /**
     * Null until a secret parses; it is replaced whole rather than mutated, so a reader always
     * sees one set of IDs from a single secret.
     */
    private static volatile AppIdEntity appIdEntity;

    public static String sdkAid() {
        return "SDK_AID_PLACEHOLDER";
    }

    public static String sdkDemoAid() {
        return "SDK_DEMO_AID_PLACEHOLDER";
    }

    public static synchronized void init() {
        try {
            SPUtils spUtils = SPUtils.getInstance(SP_NAME_FOR_APP_ID, Context.MODE_PRIVATE);
            String secretKey = null;
            if (spUtils != null) {
                // The stored secret wins over the resource, so a value written by syncAppId() is
                // used on the next init even if lg_app_id differs.
                secretKey = spUtils.getString(KEY_APP_ID_IN_SP, "");
            }
            boolean needSaveToSp = false;
            if (TextUtils.isEmpty(secretKey)) {
                needSaveToSp = true;
                secretKey = ResourceUtils.getString(KEY_LG_APP_ID);
            }
            if (TextUtils.isEmpty(secretKey)) {
                LogUtils.log("secretAppId is null，please check 【lg_app_id】in string.xml ");
            } else {
                appIdEntity = new AppIdEntity(secretKey);
                // Only a secret taken from resources is written back; one already read from
                // preferences is left as is.
                if (needSaveToSp) {
                    spUtils.put(KEY_APP_ID_IN_SP, secretKey);
                }
            }
        } catch (Throwable e) {
            // Decryption or JSON failures land here; because the constructor threw, appIdEntity
            // keeps its previous value and nothing is saved.
            LogUtils.log(e, "AppIdManager init Error");
        }

        // Started whether or not parsing succeeded, in which case the report carries empty values.
        new AppIdChecker().start(false);
    }

    /**
     * 保持现有内存与sp中的密钥一致
     */
    public static synchronized void syncAppId(String secretAppId) {
        if (TextUtils.isEmpty(secretAppId)) return;
        // The event headers are updated before the equality check, so they receive the secret even
        // when it matches the current one.
        EventJSONHeaders.getInstance().updateOnlineAppId(secretAppId);
        if (appIdEntity != null && secretAppId.equals(appIdEntity.mSecretAppID)) return;
        try {
            // If the constructor throws, the old entity and the stored secret stay in place and
            // the failure is silently dropped.
            appIdEntity = new AppIdEntity(secretAppId);
            SPUtils.getInstance(SP_NAME_FOR_APP_ID, Context.MODE_PRIVATE).put(KEY_APP_ID_IN_SP, secretAppId);
        } catch (Throwable e) {
        }
    }

    public static synchronized String secretAppId() {
        return appIdEntity != null ? appIdEntity.mSecretAppID : "";
    }

    public static synchronized String lgAppID() {
        return appIdEntity != null ? appIdEntity.mLgAppID : "";
    }

    public static synchronized String apAppID() {
        return appIdEntity != null ? appIdEntity.mApAppID : "";
    }

    public static synchronized String adAppID() {
        return appIdEntity != null ? appIdEntity.mAdAppID : "";
    }

    public static synchronized String dyAppKey() {
        return appIdEntity != null ? appIdEntity.mDyAppKey : "";
    }

    public static synchronized String ttAppKey() {
        return appIdEntity != null ? appIdEntity.mTtAppKey : "";
    }

    public static synchronized String dyPlatformAppId() {
        return appIdEntity != null ? appIdEntity.mDyPlatformAppId : "";
    }

    public static synchronized String appLogScheme() {
        return appIdEntity != null ? appIdEntity.mAppLogScheme : "";
    }

    public static synchronized String apmAppID() {
        return appIdEntity != null ? appIdEntity.mApmAppID : "";
    }

    /**
     * Decodes one secret: XORUtils.decrypt turns it into JSON text, and each ID is read with
     * optString, so a missing key gives an empty string rather than an error.
     */
    private static final class AppIdEntity {
        private String mSecretAppID;//传入的密钥
        public String mLgAppID;
        public String mApAppID;
        public String mAdAppID;
        public String mDyAppKey;
        public String mTtAppKey;
        public String mDyPlatformAppId;
        public String mAppLogScheme;
        public String mApmAppID;

        /**
         * Shadows the outer KEY_LG_APP_ID inside this class; here it names a JSON field, not a
         * string resource.
         */
        private static final String KEY_LG_APP_ID = "appID";
        private static final String KEY_AP_APP_ID = "ap_appID";
        private static final String KEY_AD_APP_ID = "ad_appID";
        private static final String KEY_DY_APP_ID = "dy_appID";
        private static final String KEY_TT_APP_ID = "tt_appID";
        private static final String KEY_DY_PLATFORM_APP_ID = "douyin_platform_app_id";
        private static final String KEY_APP_LOG_SCHEME = "applog_schema_url";

        public AppIdEntity(String secretAppId) throws Throwable {
            this.mSecretAppID = secretAppId;
            String plainText = XORUtils.decrypt(secretAppId);
            // Malformed plaintext throws JSONException, which propagates to the caller and aborts
            // construction.
            JSONObject jsonObject = new JSONObject(plainText);
            mLgAppID = jsonObject.optString(KEY_LG_APP_ID);
            mApAppID = jsonObject.optString(KEY_AP_APP_ID);
            mAdAppID = jsonObject.optString(KEY_AD_APP_ID);
            mDyAppKey = jsonObject.optString(KEY_DY_APP_ID);
            mTtAppKey = jsonObject.optString(KEY_TT_APP_ID);
            mDyPlatformAppId = jsonObject.optString(KEY_DY_PLATFORM_APP_ID);
            mAppLogScheme = jsonObject.optString(KEY_APP_LOG_SCHEME);
            // The APM ID comes from the lg_apm_aid resource rather than the secret; when that is
            // empty or null it falls back to the ap_appID value.
            this.mApmAppID = ResourceUtils.getString(KEY_LG_APM_ID);
            if (TextUtils.isEmpty(this.mApmAppID)) {
                this.mApmAppID = mApAppID;
            }
        }
    }
}
