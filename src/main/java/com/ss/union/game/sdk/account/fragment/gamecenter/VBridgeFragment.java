/*
 * Runs the game-center login, switch-account and bind-account flows without any view of its own:
 * onCreate reads the arguments, builds a serialized AccountState and hands it to VCenterManager.
 * Results come back through callbacks that close or back out of the fragment and report to
 * AccountServiceImpl with operation type 1, 3 or 2. For guest login and continued auto-login, the
 * game center's IpcCallback is parked in LoginResultHolder and finished later by the local
 * account-request callbacks. Token failures can restart the login flow, and code -301 is turned
 * into -1004 before failures are reported.
 */
package com.ss.union.game.sdk.account.fragment.gamecenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.AccountLoginCallback;
import com.ss.union.game.sdk.account.event.AccountEventReporter;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.VisitorUser;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.IpcCallback;
import com.ss.union.game.sdk.vcenter.VCenterManager;
import com.ss.union.game.sdk.vcenter.account.callback.AuthorizationCallback;
import com.ss.union.game.sdk.vcenter.account.callback.AutoLoginCallback;
import com.ss.union.game.sdk.vcenter.launch.ListenerHub;
import com.ss.union.game.sdk.vcenter.settings.AccountState;

/**
 * 游戏中心会调用此Fragment（登录、切换账号、绑定账号）
 *
 * @see VCenterManager
 */
public class VBridgeFragment extends BaseFragment implements ListenerHub.Listener {
    // login参数key
    public static final String API_TYPE_KEY = "KEY_API_TYPE";
    // 关闭按钮显示key
    public static final String SHOW_CLOSE_BTN_KEY = "KEY_SHOW_CLOSE_BTN";
    /**
     * 默认为false
     * true: 来自自动登录失败
     * false：非这种情况
     */
    public static final String FROM_AUTO_LOGIN_FAIL_KEY = "KEY_FROM_AUTO_LOGIN_FAIL";
    private static final String V_ACCOUNT_TAG = "V_ACCOUNT";

    /**
     * Visitor record read from file in loginAsVisitor; autoLoginCallback marks its token invalid
     * and writes it back when token login fails with one of its four listed codes.
     */
    private VisitorUser visitorUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, so the hub refers to this fragment only for
        // its lifetime.
        ListenerHub.getInstance().addListener(this);

        // Arguments must be set before the fragment is created; a null bundle throws on the next
        // line.
        Bundle bundle = getArguments();

        int apiType = bundle.getInt(API_TYPE_KEY);
        boolean showCloseBtn = bundle.getBoolean(SHOW_CLOSE_BTN_KEY);
        // Only this flag is read with an explicit default; the other two fall back to the Bundle
        // defaults of 0 and false.
        boolean fromAutoLoginFail = bundle.getBoolean(FROM_AUTO_LOGIN_FAIL_KEY, false);
        AccountState.Builder builder = AccountState.newBuilder();
        if (fromAutoLoginFail) {
            builder.setFromAutoLoginFail();
        }
        // The serialized state carries the back-button, close-button and auto-login-failure
        // settings to the game center.
        String stateString = builder
                .setCanShowBack(canShowBack())
                .setShowCloseButton(showCloseBtn)
                .build()
                .serialize();

        // 1: 登录, 3: 切换账号, 2: 绑定账号
        if (apiType == 1) {
            // Any apiType other than 1, 3 or 2 starts no flow, leaving an empty fragment with no
            // callbacks.
            startLogin(stateString);
        } else if (apiType == 3) {
            startSwitchAccount(stateString);
        } else if (apiType == 2) {
            startBindAccount(stateString);
        }
    }

    @Override
    protected String getLayoutName() {
        // No layout name and a null view from onCreateView: the fragment exists only to drive the
        // game-center calls and their callbacks.
        return null;
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onRequest() {

    }

    /**
     * Guest sign-in: stops with a toast if the guest switch is off; otherwise it shows loading and
     * tries the stored visitor token first, falling back to device login when there is no visitor
     * record or its token is marked invalid.
     */
    protected void loginAsVisitor() {
        if (!ConfigManager.LoginConfig.isAllowGuestLoginSwitch()) {
            // 游客登陆开关关闭
            ToastUtils.getInstance().toast(ResourceUtils.getString("cp_not_allow_guest_login_tip"));
            LogUtils.log("fun_account \u5e10\u53f7", "cp do not allow guest login");
            return;
        }

        VLog.Account.d("visitorOauth");
        PageStater.V1.onEvent("click_login", "GUEST");
        showLoading();
        visitorUser = LGAccountDataUtil.readVisitorFromFile(ActivityUtils.getTopActivity());
        if (visitorUser != null && visitorUser.tokenValid) {
            VLog.Account.d("auto Login, login select");
            PageStater.V1.onEvent("new_auto_login", "GUEST");
            AccountApi.requestTokenLogin(visitorUser.user.token, autoLoginCallback);
        } else {
            VLog.Account.d("visitor Login, login select");
            AccountApi.requestDeviceLogin(visitorLoginCallback);
        }
    }

    /**
     * Result of device login. Both outcomes hide loading and finish the parked game-center
     * callback; success reports operation type 1 to the account service.
     */
    private AccountLoginCallback visitorLoginCallback = new AccountLoginCallback() {

        @Override
        public void onSuccess(User user) {
            VLog.Account.d("visitor Login success");
            hideLoading();
            PageStater.V1.onEvent("login_success", "GUEST",
                    "manual");
            handleLoginSuccess(user, 1);

            AccountEventReporter.reportLoginResult("guest", true, 0);
            LoginResultHolder.finishCallback(true, 0, "");
        }

        @Override
        public void onFail(int code, String message) {
            VLog.Account.d("visitor Login fail code = " + code + " msg = " + message);
            // The parked callback is finished before the code is checked, so even the 50000 retry
            // path below reports this failure to the game center.
            LoginResultHolder.finishCallback(false, code, message);
            hideLoading();
            AccountEventReporter.reportLoginResult("guest", false, code);
            PageStater.V1.onEvent("login_fail", "GUEST",
                    "manual", code, 6L);


            // Code 50000 skips the toast and the -301/-1004 handling: the failure goes straight to
            // the account service, which is then asked to retry the visitor login.
            if (code == 50000) {
                AccountServiceImpl.getInstance().onLoginFailure(code, message, 1);
                AccountServiceImpl.getInstance().retryVisitorLogin();
                return;
            }
            ToastUtils.getInstance().toast(code + ":" + message);
            handleLoginFailure(1, code, message);
        }
    };

    private void handleLoginSuccess(User user, int apiType) {
        AccountServiceImpl.getInstance().onLoginSuccess(user, apiType);
    }

    /**
     * Opens the game-center login page. The two handle methods pass the request back to this SDK:
     * each backs out, parks the IpcCallback in LoginResultHolder and then starts a local request
     * whose callback finishes it. onSuccess and onFailure are final results and close the
     * fragment.
     */
    private void startLogin(String stateJson) {
        VLog.Account.d("login start " + stateJson);
        VCenterManager.getInstance().login(stateJson, new AutoLoginCallback() {
            @Override
            public void handleGuestNormalLogin(IpcCallback callback) {
                VLog.Account.d("login start onGuestNormalLogin");
                back();
                // Must be set before loginAsVisitor, since the request callbacks it triggers are
                // what finish this callback.
                LoginResultHolder.callback = callback;
                loginAsVisitor();
            }

            @Override
            public void handleContinueAutoLogin(IpcCallback callback) {
                VLog.Account.d("login start onContinueAutoLogin");
                // 继续之前的登录请求
                back();
                LoginResultHolder.callback = callback;
                // Continues with the saved login token; tokenLoginCallback finishes the parked
                // callback and may reopen this login flow.
                AccountApi.requestTokenLogin(LGAccountDataUtil.getLoginToken(), tokenLoginCallback);
            }

            @Override
            public void onSuccess(int mode, User user) {
                VLog.Account.d("login start onSuccess");
                close();
                handleLoginSuccess(user, 1);
            }

            @Override
            public void onFailure(int mode, int code, String message, String payload) {
                VLog.Account.d("login start onFail " + code + " " + message);
                close();
                handleLoginFailure(1, code, message);
            }
        });
    }

    /**
     * Result of the visitor token login started from loginAsVisitor.
     */
    private AccountLoginCallback autoLoginCallback = new AccountLoginCallback() {
        @Override
        public void onSuccess(User user) {
            VLog.Account.d("visitor auto Login success");
            hideLoading();
            handleLoginSuccess(user, 1);

            LoginResultHolder.finishCallback(true, 0, "");
        }

        @Override
        public void onFail(int code, String message) {
            VLog.Account.d("visitor auto Login, from auto login fail, " + code + ":" + message);

            hideLoading();
            PageStater.V1.onEvent("login_fail", "guest",
                    "manual",
                    code, 6L);
            // For these four codes the parked callback is not finished here. Instead the visitor
            // record is marked invalid and saved, so the next guest login skips the token, and
            // device login takes over; its callback then finishes the parked one. Any other code
            // finishes it with the failure.
            if (code == 10000
                    || code == 10001
                    || code == 10010
                    || code == 10012) {

                if (visitorUser != null) {
                    visitorUser.tokenValid = false;
                    LGAccountDataUtil.saveVisitorToFile(ActivityUtils.getTopActivity(), visitorUser);
                }

                AccountApi.requestDeviceLogin(visitorLoginCallback);
            } else {
                LoginResultHolder.finishCallback(false, code, message);
                ToastUtils.getInstance().toast(code + ":" + message);
                handleLoginFailure(1, code, message);
            }
        }
    };

    /**
     * Result of the token login that continues an earlier auto-login.
     */
    private AccountLoginCallback tokenLoginCallback = new AccountLoginCallback() {
        @Override
        public void onSuccess(User user) {
            VLog.Account.d("auto Login, from auto login success");
            hideLoading();
            handleLoginSuccess(user, 1);

            LoginResultHolder.finishCallback(true, 0, "");
        }

        @Override
        public void onFail(int code, String message) {
            VLog.Account.d("auto Login, from auto login fail, " + code + ":" + message);

            // Finished at once, before the branch, so a login flow restarted below begins with no
            // parked callback.
            LoginResultHolder.finishCallback(false, code, message);
            hideLoading();
            PageStater.V1.onEvent("login_fail", "guest",
                    "manual",
                    code, 6L);
            if (code == 10000
                    || code == 10001
                    || code == 10010
                    || code == 10012) {

                // token失效，重新打开登录流程
                MainThreadExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posted with a 50 ms delay; it reads the arguments again and reopens
                        // login with the auto-login-failure flag added to the state.
                        boolean showCloseBtn = getArguments().getBoolean(SHOW_CLOSE_BTN_KEY);
                        String stateString = AccountState.newBuilder()
                                .setCanShowBack(canShowBack())
                                .setShowCloseButton(showCloseBtn)
                                .setFromAutoLoginFail()
                                .build()
                                .serialize();
                        startLogin(stateString);
                    }
                }, 50);
            } else {
                ToastUtils.getInstance().toast(code + ":" + message);
                handleLoginFailure(1, code, message);
            }
        }
    };

    /**
     * Single failure path for all three flows. Example: code -301 becomes -1004, which backs out
     * of the fragment and is reported as onLoginFailure(-1004, message, apiType); any other code
     * is reported unchanged without backing out.
     */
    private void handleLoginFailure(int apiType, int code, String message) {
        // -301 按取消(-1004)处理
        if (code == -301) {
            code = -1004;
        }
        if (code == -1004) {
            back();
        }
        AccountServiceImpl.getInstance().onLoginFailure(code, message, apiType);
    }

    /**
     * Switch-account results report operation type 3 and close the fragment first in both
     * branches.
     */
    private void startSwitchAccount(String stateJson) {
        VLog.Account.d("switchAccount start " + stateJson);
        VCenterManager.getInstance().switchAccount(stateJson, new AuthorizationCallback() {
            @Override
            public void onSuccess(int mode, User user) {
                VLog.Account.d("switchAccount start success ");
                close();
                handleLoginSuccess(user, 3);
            }

            @Override
            public void onFailure(int mode, int code, String message, String payload) {
                VLog.Account.d("switchAccount start onFail " + code + " " + message);
                close();
                handleLoginFailure(3, code, message);
            }
        });
    }

    /**
     * Bind success reports type 2 straight to the account service; a bind failure backs out rather
     * than closing, then goes through handleLoginFailure with type 2.
     */
    private void startBindAccount(String stateJson) {
        VLog.Account.d("bindAccount start " + stateJson);

        VCenterManager.getInstance().bindAccount(stateJson, new AuthorizationCallback() {
            @Override
            public void onSuccess(int mode, User user) {
                VLog.Account.d("bindAccount start success");
                close();
                AccountServiceImpl.getInstance().onLoginSuccess(user, 2);
            }

            @Override
            public void onFailure(int mode, int code, String message, String payload) {
                VLog.Account.d("bindAccount start onFail " + code + " " + message);
                back();
                handleLoginFailure(2, code, message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ListenerHub.getInstance().removeListener(this);
    }

    /**
     * A 10 ms animator with no target that moves translationX from 0 to 0, so fragment transitions
     * show no visible motion; if creating it throws, the default animator is used.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        try {
            Animator animator = ObjectAnimator.ofFloat(null, "translationX", 0, 0);
            animator.setDuration(10);
            return animator;
        } catch (Throwable t) {
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }
}
