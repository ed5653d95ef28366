/*
 * Reads the SDK's build-time settings from app resources into static fields grouped by area, so
 * later code can query them without touching resources again. init() calls each group's parse() in
 * a fixed order: app, login, float ball, pay, ad. Most reads pass the field's current value as the
 * second argument to ResourceUtils, so on the first call the declared initializer is what is
 * supplied. Getters read the fields directly and return those initializers until init() has run.
 */
package com.ss.union.game.sdk.core.base.config;

import android.util.Log;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class ConfigManager {
    /**
     * Synchronized so two concurrent init() calls cannot interleave their parses; the getters are
     * not synchronized and read whatever the last parse wrote.
     */
    public static synchronized void init() {
        AppConfig.parse();
        LoginConfig.parse();
        DanJuanConfig.parse();
        PayConfig.parse();
        AdConfig.parse();
    }

    /**
     * Holds one switch, initialized false, read from the lg_dan_juan_float_ball_switch resource.
     */
    public static final class DanJuanConfig {
        private static boolean mDanJuanFloatBallSwitch = false;

        private static void parse() {
            mDanJuanFloatBallSwitch = ResourceUtils.getBoolean("lg_dan_juan_float_ball_switch", mDanJuanFloatBallSwitch);
        }

        public static boolean isOpenFloatBall() {
            return mDanJuanFloatBallSwitch;
        }
    }

    /**
     * Reads lg_ad_use_textureview into canUseTextureView, which starts false.
     */
    public static final class AdConfig {
        private static boolean canUseTextureView = false;

        private static void parse() {
            canUseTextureView = ResourceUtils.getBoolean("lg_ad_use_textureview", canUseTextureView);
        }

        public static boolean getCanUseTextureView(){
            return canUseTextureView;
        }
    }

    /**
     * Reads lg_pay_key; getPayKey() returns an empty string before init().
     */
    public static final class PayConfig {
        private static String payKey = "";

        private static void parse() {
            payKey = ResourceUtils.getString("lg_pay_key", payKey);
        }

        public static String getPayKey() {
            return payKey;
        }
    }

    public static final class LoginConfig {
        /**
         * The three accepted values of lg_account_login_mode; parse() maps anything else to
         * NO_USE_LOGIN.
         */
        private interface LoginMode {
            int NO_USE_LOGIN = -1;

            int LOGIN_SILENT = 1;

            int LOGIN_NORMAL = 2;
        }

        private static int mLoginMode = LoginMode.NO_USE_LOGIN;

        private static boolean mSilentLoginFailShowToastSwitch = true;
        private static boolean mNickNameSystemSwitch = true;
        private static boolean mAllowGuestLoginSwitch = true;
        private static boolean mCanShowGuestLoginButton = true;

        private static String mOneKeyCMAppID = "";//移动一键登陆 appID
        private static String mOneKeyCMAppKey = "";//移动一键登陆 appKey
        private static String mOneKeyCUAppID = "";//联通一键登陆 appID
        private static String mOneKeyCUAppKey = "";
        private static String mOneKeyCTAppID = "";//电信一键登陆 appID
        private static String mOneKeyCTAppKey = "";


        private static void parse() {
            // Unlike the other reads, the second argument here is the NO_USE_LOGIN constant rather
            // than the field's current value.
            mLoginMode = ResourceUtils.getInteger("lg_account_login_mode", LoginMode.NO_USE_LOGIN);

            // Out-of-range values are coerced: a resource value of 0 or 3 fails all three
            // comparisons and becomes -1, so exactly one of the three mode checks below is true.
            if (!(mLoginMode == LoginMode.NO_USE_LOGIN
                    || mLoginMode == LoginMode.LOGIN_NORMAL
                    || mLoginMode == LoginMode.LOGIN_SILENT)) {
                mLoginMode = LoginMode.NO_USE_LOGIN;
            }

            // Each of these switches is initialized true, and that is the value passed on the
            // first parse.
            mSilentLoginFailShowToastSwitch = ResourceUtils.getBoolean("lg_account_silent_login_fail_show_toast_switch", mSilentLoginFailShowToastSwitch);
            mNickNameSystemSwitch = ResourceUtils.getBoolean("lg_account_nick_name_system_switch", mNickNameSystemSwitch);
            mAllowGuestLoginSwitch = ResourceUtils.getBoolean("lg_account_guest_login_switch", mAllowGuestLoginSwitch);
            mCanShowGuestLoginButton = ResourceUtils.getBoolean("lg_account_can_show_guest_login_button", mCanShowGuestLoginButton);

            // One-key login ID and key pairs for the cm, cu and ct suffixes, each starting as an
            // empty string.
            mOneKeyCMAppID = ResourceUtils.getString("lg_account_one_key_app_id_cm", mOneKeyCMAppID);
            mOneKeyCMAppKey = ResourceUtils.getString("lg_account_one_key_app_key_cm", mOneKeyCMAppKey);
            mOneKeyCUAppID = ResourceUtils.getString("lg_account_one_key_app_id_cu", mOneKeyCUAppID);
            mOneKeyCUAppKey = ResourceUtils.getString("lg_account_one_key_app_key_cu", mOneKeyCUAppKey);
            mOneKeyCTAppID = ResourceUtils.getString("lg_account_one_key_app_id_ct", mOneKeyCTAppID);
            mOneKeyCTAppKey = ResourceUtils.getString("lg_account_one_key_app_key_ct", mOneKeyCTAppKey);
        }

        /**
         * Also true for an unsupported resource value, which parse() coerces to NO_USE_LOGIN.
         */
        public static boolean isNoUserLogin() {
            return mLoginMode == LoginMode.NO_USE_LOGIN;
        }

        public static boolean isSilentLogin() {
            return mLoginMode == LoginMode.LOGIN_SILENT;
        }

        public static boolean isDialogLogin() {
            return mLoginMode == LoginMode.LOGIN_NORMAL;
        }


        /**
         * Returns the validated mode, so only -1, 1 or 2.
         */
        public static int loginMode() {
            return mLoginMode;
        }

        public static boolean canShowToastWhenSilentLoginFail() {
            return mSilentLoginFailShowToastSwitch;
        }

        public static boolean isUseNickNameSystem() {
            return mNickNameSystemSwitch;
        }

        public static boolean isAllowGuestLoginSwitch() {
            return mAllowGuestLoginSwitch;
        }

        public static boolean canShowGuestLoginButton() {
            return mCanShowGuestLoginButton;
        }

        public static String oneKeyCMAppID() {
            return mOneKeyCMAppID;
        }

        public static String getOneKeyCMAppKey() {
            return mOneKeyCMAppKey;
        }

        public static String oneKeyCUAppID() {
            return mOneKeyCUAppID;
        }

        public static String getOneKeyCUAppKey() {
            return mOneKeyCUAppKey;
        }

        public static String oneKeyCTAppID() {
            return mOneKeyCTAppID;
        }

        public static String getOneKeyCTAppKey() {
            return mOneKeyCTAppKey;
        }
    }

    public static final class AppConfig {
        private static boolean mIsOhayooProduct = false;
        private static String mAppName = "";
        private static String mAppCompanyName = "";
        private static String mAppCompanyRegisterAddress = "";
        private static String mAppPrivacyValidTime = "";
        private static String mAppPrivacyUpdateTime = "";
        private static boolean mIsDebug = false;
        private static String mAppLogSchema = "";
        private static String mChannel = "";
        /**
         * Stays -1 unless lg_age_tips_type supplies an integer.
         */
        private static int mAgeTipsType = -1;
        /**
         * The ad switch starts true, unlike the other booleans in this group.
         */
        private static boolean mIsOpenAdFunction = true;
        private static boolean mIsOpenEnvCheck = false;
        /**
         * Defaults to LogUtils.COMMON_TAG until lg_logger_prefix is read.
         */
        private static String mLoggerPrefix = LogUtils.COMMON_TAG;
        private static boolean mIsGamePlatformSdk = false;

        private static void parse() {
            // The string fields start empty, so their getters return "" before init().
            mChannel = ResourceUtils.getString("lg_app_channel", mChannel);
            mAppName = ResourceUtils.getString("lg_app_name", mAppName);
            mAppCompanyName = ResourceUtils.getString("lg_app_company_name", mAppCompanyName);
            mAppCompanyRegisterAddress = ResourceUtils.getString("lg_app_company_register_address", mAppCompanyRegisterAddress);
            mAppPrivacyUpdateTime = ResourceUtils.getString("lg_privacy_time_update", mAppPrivacyUpdateTime);
            mAppPrivacyValidTime = ResourceUtils.getString("lg_privacy_time_valid", mAppPrivacyValidTime);
            mIsOhayooProduct = ResourceUtils.getBoolean("lg_app_is_ohayoo_product", mIsOhayooProduct);
            // mIsDebug must be read before the env-check switch, which uses it as its second
            // argument; moving this read later would pass the initial false instead.
            mIsDebug = ResourceUtils.getBoolean("lg_debug_switch", mIsDebug);
            mAppLogSchema = ResourceUtils.getString("lg_applog_scheme", mAppLogSchema);
            mAgeTipsType = ResourceUtils.getInteger("lg_age_tips_type", mAgeTipsType);
            mIsOpenAdFunction = ResourceUtils.getBoolean("lg_ad_function_switch", mIsOpenAdFunction);
            mIsOpenEnvCheck = ResourceUtils.getBoolean("lg_env_check_switch", mIsDebug);

            // fall back to the adb log property "V_GAME"
            if (!mIsOpenEnvCheck) {
                // Log.isLoggable is true when the V_GAME tag's level is set to VERBOSE, for
                // example through the log.tag.V_GAME system property; this only runs when the
                // value is false, so it can turn the check on but never off.
                mIsOpenEnvCheck = Log.isLoggable("V_GAME", Log.VERBOSE);
            }
            mLoggerPrefix = ResourceUtils.getString("lg_logger_prefix", mLoggerPrefix);

            mIsGamePlatformSdk = ResourceUtils.getBoolean("lg_is_game_platform_sdk", mIsGamePlatformSdk);
        }

        public static boolean appIsOhayooProduct() {
            return mIsOhayooProduct;
        }

        public static String appName() {
            return mAppName;
        }

        public static String appChannel() {
            return mChannel;
        }

        public static String appCompanyName() {
            return mAppCompanyName;
        }

        public static String appCompanyRegisterAddress() {
            return mAppCompanyRegisterAddress;
        }

        public static String appPrivacyUpdateTime() {
            return mAppPrivacyUpdateTime;
        }

        public static String appPrivacyValidTime() {
            return mAppPrivacyValidTime;
        }

        /**
         * Returns the lg_debug_switch value, which also seeds the env-check switch.
         */
        public static boolean isDebug() {
            return mIsDebug;
        }

        public static String appLogSchema() {
            return mAppLogSchema;
        }

        public static int ageTipsType() {
            return mAgeTipsType;
        }

        /**
         * True if the resource read yielded true or V_GAME is loggable at VERBOSE.
         */
        public static boolean isOpenEnvCheck() {
            return mIsOpenEnvCheck;
        }

        public static boolean isOpenAdFunction() {
            return mIsOpenAdFunction;
        }

        public static String loggerPrefix() {
            return mLoggerPrefix;
        }

        /**
         * Starts false and is set only by the lg_is_game_platform_sdk read in parse().
         */
        public static boolean isGamePlatformSdk() {
            return mIsGamePlatformSdk;
        }
    }
}
