/*
 * Acts as the single entry point for account work. That covers normal login, account switching,
 * visitor binding, and the info, unbind, close and nickname actions on a logged-in account. A
 * normal login reads the login config to choose silent or dialog mode, then goes through
 * stored-token login, device (visitor) login or the one-key login screen. Results end in
 * onLoginSuccess or onLoginFailure, which save the user, may ask for a nickname and then relay to
 * the static global callback. Callers hear login results only after setGlobalLoginCallback; until
 * then outcomes are only logged. registerAppLogListener re-runs the account SDK setup each time
 * the device ID changes.
 */
package com.ss.union.game.sdk.account.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.account.IMonitor;
import com.bytedance.sdk.account.INetWork;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.account.platform.api.IAccountSettingsService;
import com.bytedance.sdk.account.platform.base.AuthorizeFramework;
import com.bytedance.sdk.account.platform.onekey.IOnekeyMonitor;
import com.bytedance.sdk.account.platform.onekey.OnekeyLoginConfig;
import com.bytedance.sdk.account.platform.onekey.OnekeyLoginServiceIniter;
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.TikTokOpenConfig;
import com.ss.android.TTAccountConfig;
import com.ss.android.account.TTAccountInit;
import com.ss.union.game.sdk.account.LGSDKAccountService;
import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.AccountLoginCallback;
import com.ss.union.game.sdk.account.callback.ICloseAccountCallback;
import com.ss.union.game.sdk.account.callback.ILoginBoxPopCallBack;
import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.account.callback.IQueryAccountInfoCallback;
import com.ss.union.game.sdk.account.callback.IUnbindAccountCallback;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;
import com.ss.union.game.sdk.account.event.AccountEventReporter;
import com.ss.union.game.sdk.account.fragment.SwitchUserWarningFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeyBindFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeyLoginFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeySwitchFragment;
import com.ss.union.game.sdk.account.result.AccountResultCode;
import com.ss.union.game.sdk.account.helper.LoginSplashToast;
import com.ss.union.game.sdk.account.helper.OneKeyLoginHelper;
import com.ss.union.game.sdk.common.callback.IFailCallback;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.VisitorUser;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.nick.NickNameManager;
import com.ss.union.game.sdk.nick.callback.NickNameCallback;
import com.ss.union.game.sdk.realname.CallbackDispatcher;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.vcenter.VCenterManager;
import com.ss.union.game.sdk.vcenter.account.callback.VCenterAccountCallbacks;

import java.util.Map;

import org.json.JSONObject;

/**
 * 帐号 SDK
 */
public class AccountServiceImpl implements LGSDKAccountService {
    /**
     * Holds the caller's pop callback inside a wrapper that catches and prints anything it throws.
     * It stays null until registerLoginBoxPopCallBack runs, and each registration replaces the
     * previous one.
     */
    public static ILoginBoxPopCallBack popCallBack;//SDK弹框前的回调

    /**
     * Lazily created by getInstance; every other caller shares this one object, including its
     * lastClickTime.
     */
    private static AccountServiceImpl instance;

    /**
     * Null until setGlobalLoginCallback runs. The notify methods copy it into a local before the
     * null check, so a replacement between the check and the call cannot turn it null.
     */
    private static LGGlobalLoginCallback globalCallback;//全局的登陆回调

    private static final int TIMEOUT_MS = 1000;
    private long lastClickTime = 0L;

    /**
     * Private so that instances come only from getInstance.
     */
    private AccountServiceImpl() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static AccountServiceImpl getInstance() {
        if (instance == null) {
            synchronized (AccountServiceImpl.class) {
                if (instance == null) {
                    instance = new AccountServiceImpl();
                }
            }
        }
        return instance;
    }

    public void registerAppLogListener() {
        // On each device-ID change, the TikTok open API, the account SDK and one-key login are set
        // up again, in that order. A TikTok failure is logged and the other two still run. An
        // exception from initAccountSdk is not caught here and would skip initOneKeyLogin.
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String oldDeviceId, String newDeviceId) {
                // 这里是设备ID变化的回调方法
                try {
                    TikTokOpenApiFactory.init(new TikTokOpenConfig(AppIdManager.dyAppKey()));
                } catch (Exception e) {
                    LogUtils.log("fun_account \u5e10\u53f7", "TikTok init error : " + Log.getStackTraceString(e));
                }

                initAccountSdk();
                initOneKeyLogin();
            }
        });
    }

    private void initAccountSdk() {
        // Config handed to the account SDK; host() is read on each call, so it follows the domain
        // LGUris reports at that moment.
        TTAccountConfig config = new TTAccountConfig() {

            @Override
            public String host() {
                return LGUris.getCurrentDomain();
            }

            @Override
            public Context getApplicationContext() {
                return GlobalApplicationUtils.getContext();
            }

            @Override
            public INetWork getNetwork() {
                // Routes the account SDK's HTTP calls through CoreNetClient and returns the
                // response body as a string. The timeout argument is not passed on.
                return new INetWork() {
                    @Override
                    public String executeGet(int timeout, String url) throws Exception {
                        return CoreNetClient.get(url).string().httpBody;
                    }

                    @Override
                    public String executePost(int timeout, String url, Map<String, String> params) throws Exception {
                        ACoreRequestPost requestPost = CoreNetClient.post(url);
                        // Each map entry becomes one form parameter of the POST.
                        for (Map.Entry<String, String> item : params.entrySet()) {
                            requestPost.param(item.getKey(), item.getValue());
                        }
                        return requestPost.string().httpBody;
                    }

                    @Override
                    public int checkResponseException(Context context, Throwable throwable) {
                        return 0;
                    }
                };
            }

            @Override
            public IMonitor getMonitor() {
                return null;
            }

            @Override
            public boolean isSecureCaptchaEnabled() {
                return true;
            }

            @Override
            public boolean isSupportMultiLogin() {
                return false;
            }

        };

        // Registers the config above with the account SDK; it runs again on every device-ID
        // change.
        TTAccountInit.init(config);
    }

    private void initOneKeyLogin() {
        // Every exception in the block is logged below and not rethrown, so a bad config cannot
        // break the device-ID listener.
        try {
            // 设置服务商配置, 请在初始化之前调用
            OnekeyLoginConfig config = new OnekeyLoginConfig(new IOnekeyMonitor() {
                @Override
                public void onEvent(String event, JSONObject params) {
                    // Forwards the one-key module's events to AppLogManager as v3 events,
                    // unchanged.
                    AppLogManager.getInstance().onEventV3(event, params);
                }
            });
            // Fills the CM, CU and CT settings, each with its own app ID and key from the login
            // config, through chained setters. This runs before AuthorizeFramework.init, which
            // receives this config.
            config.setCMSetting(ConfigManager.LoginConfig.oneKeyCMAppID(), ConfigManager.LoginConfig.getOneKeyCMAppKey())
                    .setCUSetting(ConfigManager.LoginConfig.oneKeyCUAppID(), ConfigManager.LoginConfig.getOneKeyCUAppKey())
                    .setCTSetting(ConfigManager.LoginConfig.oneKeyCTAppID(), ConfigManager.LoginConfig.getOneKeyCTAppKey());
            // Registers one-key login as the only service initer in the authorize framework.
            AuthorizeFramework.init(GlobalApplicationUtils.getContext(),
                    new OnekeyLoginServiceIniter[]{new OnekeyLoginServiceIniter(config)});

            // The settings service may be null; then the constant one-key settings are simply not
            // applied.
            IAccountSettingsService settingsService = BDAccountDelegate.getSettingsInstance(GlobalApplicationUtils.getContext());

            if (settingsService != null) {
                try {
                    // Parses the constant JSON and pushes it as account settings. A parse or
                    // update error is printed, and the setup above stays in place.
                    settingsService.updateSettings(new JSONObject(LGAccountConstant.ONE_KEY_LOGIN_SETTING));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            LogUtils.log("fun_account \u5e10\u53f7", "initOneKeyLoginConfig() exception:" + Log.getStackTraceString(e));
        }

    }


    /**
     * 全局设置登录的回调（各种方式登录的回调）
     */
    @Override
    public void setGlobalLoginCallback(final LGGlobalLoginCallback callback) {
        LogUtils.commonLog("setGlobalLoginCallback");
        // Replaces any earlier callback. The wrapper catches every Throwable from the game's code,
        // so one failing callback cannot break SDK dispatch. A null callback therefore gives a
        // wrapper whose NullPointerException is caught and printed on every result.
        globalCallback = new LGGlobalLoginCallback() {
            @Override
            public void onSuccess(User user, int type) {
                try {
                    callback.onSuccess(user, type);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(LGSDKResult result, int type) {
                try {
                    callback.onFail(result, type);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };


    }

    @Override
    public void registerLoginBoxPopCallBack(final ILoginBoxPopCallBack callBack) {
        LogUtils.commonLog("registerLoginBoxPopCallBack");
        // Same wrapping as the global callback: a throw from the game's onPreparePop is caught and
        // printed, and a later registration replaces this one.
        popCallBack = new ILoginBoxPopCallBack() {
            @Override
            public void onPreparePop() {
                try {
                    callBack.onPreparePop();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

    }


    /**
     * 普通登录。根据登录配置执行静默登录或弹框登录。
     */
    @Override
    public void loginNormal(final Activity activity) {
        LogUtils.commonLog("loginNormal");
        // Checks run in this order: a null activity gives -203, an uninitialized SDK gives -204,
        // and a no-user-login config gives -203. All use type 1, the type for every result reached
        // from loginNormal.
        if (activity == null) {
            onLoginFailure(-203, "\u53c2\u6570\u9519\u8bef", 1);
            return;
        }
        if (!VGameCore.isSdkInitSuccess()) {
            onLoginFailure(-204, "SDK\u8fd8\u672a\u521d\u59cb\u5316\u5b8c\u6210", 1);
            LogUtils.log("fun_account \u5e10\u53f7", "SDK has not yet been initialized");
            return;
        }

        LogUtils.log("fun_account \u5e10\u53f7", "loginNormal(), is Slient Mode:" + ConfigManager.LoginConfig.isSilentLogin()
                + ",did ready:" + !TextUtils.isEmpty(AppLogManager.getInstance().getDid()));

        // Reported only after the activity and init checks pass, so the no-user-login exit below
        // is still counted.
        AccountEventReporter.reportLoginNormal();
        if (ConfigManager.LoginConfig.isNoUserLogin()) {
            LogUtils.log("fun_account \u5e10\u53f7", "login config isNoUseLogin return");
            onLoginFailure(-203, "\u53c2\u6570\u9519\u8bef", 1);
            return;
        }
        // Silent mode wins if both flags are set. If neither silent nor dialog mode is set,
        // nothing happens and no callback fires.
        if (ConfigManager.LoginConfig.isSilentLogin()) {
            loginSilently(activity);
        } else if (ConfigManager.LoginConfig.isDialogLogin()) {
            loginInPopMode(activity);
        }


    }

    private void loginInPopMode(Activity activity) {
        // With a local login, VCenterManager decides first. A true result opens the one-key login
        // screen in place of the token login, and false reuses the stored token. Without a local
        // login, the screen opens straight away.
        if (LGAccountDataUtil.isLogined()) {//登录过，只做自动登录
            VCenterManager.getInstance().checkAutoLogin(new VCenterAccountCallbacks.AutoLoginResultListener() {
                @Override
                public void onResult(boolean hasLogin) {
                    VLog.Account.d("拦截自动结果: " + hasLogin);
                    if (hasLogin) {//拦截登录
                        OneKeyLoginFragment.launch(null, true, false);
                    } else {
                        LogUtils.log("fun_account \u5e10\u53f7", "pop mode Auto Login");
                        loginWithToken(LGAccountDataUtil.getLoginToken());
                    }
                }
            });

        } else {
            LogUtils.log("fun_account \u5e10\u53f7", "pop mode OneKey login");
            OneKeyLoginFragment.launch(null, true, false);
        }
    }

    private void loginSilently(Activity activity) {
        if (activity == null) {
            return;
        }
        // Tries in order: the stored login token, then the token in the visitor record on file,
        // and only when no record exists a fresh device login.
        if (LGAccountDataUtil.isLogined()) {//登录过，只做自动登录
            LogUtils.log("fun_account \u5e10\u53f7", "slient mode Local Auto Login");
            loginWithToken(LGAccountDataUtil.getLoginToken());
        } else {
            VisitorUser user = LGAccountDataUtil.readVisitorFromFile(activity);
            if (user == null) {//首次进入游戏或者清除了应用数据，都是"游客登录"
                LogUtils.log("fun_account \u5e10\u53f7", "slient mode Visitor Login");
                loginAsVisitor();
            } else {
                LogUtils.log("fun_account \u5e10\u53f7", "slient mode SD Auto Login");
                loginWithToken(user.user.token);
            }

        }
    }

    private void loginAsVisitor() {
        // Device login for a first run or cleared data. On success the user is saved and reported
        // as type 1.
        AccountApi.requestDeviceLogin(new AccountLoginCallback() {
            @Override
            public void onFail(int errorCode, String msg) {
                PageStater.V1.onEvent("login_fail", LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName(),
                        "auto",
                        errorCode);
                // Code 50000 does not reach the caller as a failure. It starts a real-name check
                // and, once that passes, a fresh device login, after the failure event above has
                // already been logged.
                if (errorCode == 50000) {
                    retryVisitorLogin();
                    return;
                }
                LogUtils.log("handleMsg() visitor login fail code:" + errorCode + ",msg:" + msg);
                // A toast appears only when the config allows it; the caller's failure callback
                // and the report happen either way.
                if (ConfigManager.LoginConfig.canShowToastWhenSilentLoginFail()) {
                    OneKeyLoginHelper.showErrorToast(errorCode, msg);
                }

                onLoginFailure(errorCode, msg, 1);
                AccountEventReporter.reportLoginResult("auto", false, errorCode);
            }

            @Override
            public void onSuccess(User user) {
                onLoginSuccess(user, 1);
                AccountEventReporter.reportLoginResult("auto", true, 0);
            }
        });
    }

    public void retryVisitorLogin() {
        // Checks real name before retrying the device login. Success calls loginAsVisitor again,
        // so another 50000 comes back here and the cycle repeats. Failure passes the check's own
        // code and message to the caller as type 1.
        CallbackDispatcher.getInstance().checkRealName(new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean hasFaceVerify, boolean hasOpenAccountLimit) {
                loginAsVisitor();
            }

            @Override
            public void onFail(int code, String msg) {
                onLoginFailure(code, msg, 1);
            }
        });
    }

    private void loginWithToken(String token) {
        // Logs the auto-login attempt with the stored login type before the request, whichever
        // token source the caller used.
        PageStater.V1.onEvent("new_auto_login", LGAccountDataUtil.getLoginType());
        AccountApi.requestTokenLogin(token, new AccountLoginCallback() {
            @Override
            public void onFail(int errorCode, String msg) {
                // token 失效类错误：标记本地 token 无效并转为弹框登录
                if (errorCode == 10000
                        || errorCode == 10001
                        || errorCode == 10010
                        || errorCode == 10012) {
                    // Example: code 10012 shows no toast and only logs the appId/openid mismatch,
                    // while 10000, 10001 and 10010 may toast. All four then open the login screen.
                    if (ConfigManager.LoginConfig.canShowToastWhenSilentLoginFail()
                            && errorCode != 10012) {
                        OneKeyLoginHelper.showErrorToast(errorCode, msg);
                    }
                    if (errorCode == 10012) {
                        LogUtils.log("fun_account \u5e10\u53f7", "login fail,appId not match openid : GameSdk \u81ea\u52a8\u767b\u5f55");
                    }
                    VisitorUser user;
                    // Only when no current user is stored locally and a visitor record exists is
                    // that record flagged tokenValid = false and written back to file.
                    if (LGAccountDataUtil.getCurrentUserLocal() == null &&
                            (user = LGAccountDataUtil.readVisitorFromFile(GlobalApplicationUtils.getContext())) != null) {
                        user.tokenValid = false;
                        LGAccountDataUtil.saveVisitorToFile(GlobalApplicationUtils.getContext(), user);
                    }
                    // For these four codes onLoginFailure is not called, so the caller hears the
                    // outcome only through the login screen that opens here.
                    OneKeyLoginFragment.launch(null, true, true);
                    LogUtils.log("handleMsg() auto login fail ,token invalid and go to pop login");

                } else {
                    // Any other code is a plain failure: an optional toast, then type 1 to the
                    // caller, with no screen opened.
                    if (ConfigManager.LoginConfig.canShowToastWhenSilentLoginFail()) {
                        OneKeyLoginHelper.showErrorToast(errorCode, msg);
                    }
                    onLoginFailure(errorCode, msg, 1);
                }
                // Both branches report the failure and log a login_fail event carrying the code
                // and 6L.
                AccountEventReporter.reportLoginResult("auto", false, errorCode);
                PageStater.V1.onEvent("login_fail", LGAccountDataUtil.getLoginType(),
                        "auto",
                        errorCode, 6L);
            }

            @Override
            public void onSuccess(User user) {
                // Saves and relays the user as type 1, then reports and logs the success with the
                // login type read after saving.
                onLoginSuccess(user, 1);
                AccountEventReporter.reportLoginResult("auto", true, 0);
                PageStater.V1.onEvent("login_success", LGAccountDataUtil.getLoginType(),
                        "auto");
            }
        });
    }


    /**
     * 切换帐号
     */
    @Override
    public void switchAccount(final Activity activity) {
        LogUtils.commonLog("switchAccount");
        // The null-activity check comes before the init check here, the reverse of
        // visitorBindAccount. Both failures use type 3.
        if (activity == null) {

            onLoginFailure(-203, "\u53c2\u6570\u9519\u8bef", 3);
            return;
        }
        if (!VGameCore.isSdkInitSuccess()) {
            onLoginFailure(-204, "SDK\u8fd8\u672a\u521d\u59cb\u5316\u5b8c\u6210", 3);
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }

        if (LGAccountDataUtil.isLogined()) {
            // A visitor first sees the switch warning, and its result code, message and type go
            // straight to the global failure callback. Other logged-in users open the one-key
            // switch screen.
            if (LGAccountDataUtil.isVisitor()) {
                SwitchUserWarningFragment.show(new SwitchUserWarningFragment.SwitchWarningCallback() {
                    @Override
                    public void onSwitchResult(int resultCode, String msg, int type) {
                        notifyLoginFailure(resultCode, msg, type);
                    }
                });
            } else {
                OneKeySwitchFragment.launch(null, true);
            }
        } else {
            // Not logged in yields the UN_LOGIN code and message with type 3.
            onLoginFailure(AccountResultCode.UN_LOGIN.getCode(), AccountResultCode.UN_LOGIN.getMessage(), 3);
        }
    }


    /**
     * 游客身份，进行绑定操作
     */
    @Override
    public void visitorBindAccount(Activity activity) {
        LogUtils.commonLog("visitorBindAccount");
        // The init check comes before the activity check, so an uninitialized SDK reports -204
        // even with a null activity; every result here uses type 2.
        if (!VGameCore.isSdkInitSuccess()) {
            onLoginFailure(-204, "SDK\u8fd8\u672a\u521d\u59cb\u5316\u5b8c\u6210", 2);
            Log.e("LGSDK", "SDK has not yet been initialized");
            return;
        }
        if (activity == null) {
            onLoginFailure(-203, "\u53c2\u6570\u9519\u8bef", 2);
            return;
        }
        User user = LGAccountDataUtil.getCurrentUserLocal();
        // Only a logged-in guest may bind. Example: a user whose login_type differs from the guest
        // name gets -4002, and a missing or logged-out user gets -4001.
        if (user != null && user.mIsLogin) {
            if (LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName().equals(user.login_type)) {
                OneKeyBindFragment.launch(null, true);
            } else {
                onLoginFailure(-4002,
                        "\u7ed1\u5b9a\u5931\u8d25\uff0c\u5f53\u524d\u4e0d\u662f\u6e38\u5ba2\u8eab\u4efd\uff0c\u65e0\u987b\u7ed1\u5b9a", 2);
            }
        } else {
            onLoginFailure(-4001,
                    "\u5f53\u524d\u672a\u767b\u5f55\uff0c\u65e0\u987b\u5207\u6362\u5e10\u53f7", 2);
        }
    }

    /**
     * 判断是否是游客身份
     * true代表当前登录为游客登录；false代表当前登录非游客登录
     *
     * @return true：游客  false：非游客
     */
    @Override
    public boolean isVisitor() {
        LogUtils.commonLog("isVisitor");
        return LGAccountDataUtil.isVisitor();

    }

    /**
     * 获取当前用户的帐号信息。
     */
    @Override
    public void queryAccountInfo(IQueryAccountInfoCallback callback) {
        LogUtils.commonLog("queryAccountInfo");
        // Each guard reports its own code through the callback and returns false, so the request
        // is sent only when the SDK is initialized, the network is up and a user is logged in.
        if (!checkSdkAndNetwork(callback)) return;
        if (!checkLoggedIn(callback)) return;

        AccountApi.queryAccountInfo(callback);
    }

    /**
     * 解除当前帐号与抖音帐号的绑定
     */
    @Override
    public void unBind(IUnbindAccountCallback callback) {
        LogUtils.commonLog("unBind");
        if (!checkSdkAndNetwork(callback)) return;
        if (!checkLoggedIn(callback)) return;

        // Passing the login check is not enough here: unless isDyLogin holds, the callback gets
        // -206, the same code used when not logged in.
        if (!LGAccountDataUtil.isDyLogin()) {
            if (callback != null) {
                callback.onFail(-206, "\u5f53\u524d\u4e3a\u672a\u767b\u5f55\u72b6\u6001");
            } else {
                Log.e("LGSDK", "callback is null...");

            }
            return;
        }

        AccountApi.unbindAccount(callback);
    }

    @Override
    public void closeAccount(ICloseAccountCallback callback) {
        LogUtils.commonLog("closeAccount");
        if (!checkSdkAndNetwork(callback)) return;
        if (!checkLoggedIn(callback)) return;

        // Sends the close request only after the same init, network and login checks as the other
        // account actions.
        AccountApi.closeAccount(callback);
    }


    /**
     * 弹出修改昵称的对话框
     */
    @Override
    public void updateNickName(INickNameUpdate callback) {
        LogUtils.commonLog("updateNickName");
        if (!checkSdkAndNetwork(callback)) return;
        if (!checkLoggedIn(callback)) return;

        // With the nickname system off in config, the callback gets -3 and no dialog opens.
        if (!ConfigManager.LoginConfig.isUseNickNameSystem()) {
            if (callback != null) {
                callback.onFail(-3, "\u8be5\u7528\u6237\u672a\u5f00\u542f\u6635\u79f0\u529f\u80fd, \u4e0d\u80fd\u4fee\u6539\u6635\u79f0");
                Log.e("LGSDK", "\u8be5\u7528\u6237\u672a\u5f00\u542f\u6635\u79f0\u529f\u80fd, \u4e0d\u80fd\u4fee\u6539\u6635\u79f0");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return;
        }

        // Opens the update dialog with type value 4 and the caller's callback.
        NickNameManager.showUpdateNickName(4, callback);
    }

    /**
     * 检查sdk是否初始化以及当前网络状态
     * 初始化失败或者网络错误时回调callback
     *
     * @return true：初始化成功，且网络连接正常
     */
    private boolean checkSdkAndNetwork(IFailCallback callback) {
        // Init is checked before the network, so an uninitialized SDK reports -204 even offline.
        // With a null callback each failure is only logged, and false is still returned.
        if (!VGameCore.isSdkInitSuccess()) {
            if (callback != null) {
                callback.onFail(-204, "SDK\u8fd8\u672a\u521d\u59cb\u5316\u5b8c\u6210");
                Log.e("LGSDK", "SDK has not yet been initialized");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onFail(100, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u4fdd\u6301\u7f51\u7edc\u8fde\u63a5\u7545\u901a\uff0c\u518d\u91cd\u65b0\u64cd\u4f5c");
                Log.e("LGSDK", "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u4fdd\u6301\u7f51\u7edc\u8fde\u63a5\u7545\u901a\uff0c\u518d\u91cd\u65b0\u64cd\u4f5c");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return false;
        }
        return true;
    }

    /**
     * 检查用户是否登录
     * 未登录回调callback
     *
     * @return 是否已经登录，true：用户已经登录；false：用户未登录
     */
    private boolean checkLoggedIn(IFailCallback callback) {
        // Reports -206 through the callback when no user is logged in; a null callback only logs.
        if (!LGAccountDataUtil.isLogined()) {
            if (callback != null) {
                callback.onFail(-206, "\u5f53\u524d\u4e3a\u672a\u767b\u5f55\u72b6\u6001");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return false;
        }
        return true;
    }

    /**
     * 判断距上次调用是否不足1秒
     */
    private boolean isDoubleClick() {
        long interval = System.currentTimeMillis() - lastClickTime;
        if (interval < 1000L) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 用户登录成功
     */
    public void onLoginSuccess(final User user, final int type) {
        // The user must be saved first, because handleLoginSuccess reads the current local user to
        // decide whether a nickname must be set.
        LGAccountDataUtil.saveUserData(user);
        handleLoginSuccess(user, type);
    }

    /**
     * 用户登录失败
     */
    public void onLoginFailure(int errorCode, String errorMsg, int type) {
        // Failures pass straight through to the global callback; unlike success there is no saving
        // and no nickname step.
        handleLoginFailure(errorCode, errorMsg, type);
    }

    private void handleLoginSuccess(final User user, final int type) {
        // When a nickname is needed, the success callback waits until the nickname dialog reports
        // onFinish. Otherwise it goes out at once.
        if (NickNameManager.needSetNickName(LGAccountDataUtil.getCurrentUserLocal())) {
            NickNameManager.showSetNickName(type, new NickNameCallback() {
                @Override
                public void onFinish() {
                    runLoginSuccess(user, type);
                }
            });
        } else {
            runLoginSuccess(user, type);
        }
    }

    private void runLoginSuccess(final User user, final int type) {
        // Success is handed to CallbackDispatcher as a task instead of being called directly, so
        // the dispatcher decides when notifyLoginSuccess runs.
        CallbackDispatcher.getInstance().dispatch(new CallbackDispatcher.DispatchTask() {
            @Override
            public void run() {
                notifyLoginSuccess(user, type);
            }
        });
    }

    private void notifyLoginSuccess(User user, int type) {
        // The splash toast appears over the top activity only for types 1 and 3, the login and
        // switch paths, and is skipped while DanJuanUtils reports a running virtual environment.
        if (type == 1 || type == 3) {
            if (!DanJuanUtils.isRunningDanJuanVirtual()) {
                LoginSplashToast.show(ActivityUtils.getTopActivity());
                LogUtils.log("SplashToast:show in ohayoo");
            } else {
                LogUtils.log("SplashToast:not show");
            }
        }

        LGGlobalLoginCallback callback = globalCallback;
        if (callback != null) {
            callback.onSuccess(user, type);
        }
        // Logs the open_id and login type, or an empty string for a null user, along with the type
        // number.
        LogUtils.log("loginSuccess(), user:" + (user != null ? (user.open_id + ":" + user.login_type) : "")
                + "，method：" + type);

    }

    private void handleLoginFailure(int errorCode, String errorMsg, int type) {
        notifyLoginFailure(errorCode, errorMsg, type);
    }

    private void notifyLoginFailure(int errorCode, String errorMsg, int type) {
        LGGlobalLoginCallback callback = globalCallback;
        if (callback != null) {
            // Wraps the code and message in an LGSDKResult. With no global callback set, the
            // failure is only logged.
            callback.onFail(new LGSDKResult(errorCode, errorMsg), type);
        }
        LogUtils.log("loginFailure(), code: " + errorCode + " msg: " + errorMsg + " loginType: " + type);
    }

}
