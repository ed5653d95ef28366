/*
 * Opens the one-key login screen, or a fallback login screen, and sets the texts, event names and
 * fallbacks for that screen. launch follows the same steps as the bind and switch launchers. It
 * notifies the pop callback, clears the privacy checkbox, and then picks the plugin bridge with
 * API type 1 or the authorize path. On the plugin path it also passes needAuth on as the
 * auto-login-failure flag. Failed or timed-out authorization, a failed login and choosing another
 * way all open NormalLoginFragment with the same close-button setting.
 */
package com.ss.union.game.sdk.account.fragment.oneKey;

import android.os.Bundle;

import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.account.event.AccountEventReporter;
import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.fragment.base.BaseOneKeyFragment;
import com.ss.union.game.sdk.account.fragment.gamecenter.VBridgeFragment;
import com.ss.union.game.sdk.account.fragment.normal.NormalLoginFragment;
import com.ss.union.game.sdk.account.result.LGCarrierQueryResult;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.vcenter.VCenterPluginManager;

/**
 * 一键登录页
 */
public class OneKeyLoginFragment extends BaseOneKeyFragment {
    /**
     * needAuth is read only on the plugin path, where it is stored as the from-auto-login-fail
     * flag; the authorize path ignores it.
     */
    public static void launch(BaseFragment fragment, boolean showCloseBtn, boolean needAuth) {
        // The pop callback is wrapped so that any exception it throws is swallowed and cannot stop
        // the login page from opening.
        try {
            if (AccountServiceImpl.popCallBack != null) {
                AccountServiceImpl.popCallBack.onPreparePop();
            }
        } catch (Throwable throwable) {
            //忽略回调中的异常
        }
        //初始化登录的隐私协议为未选中状态
        LGPrivacyPolicyManager.setLoginPrivacyChecked(false);
        //插件可用时走插件化流程
        if (VCenterPluginManager.getInstance().isPluginReady()) {
            VBridgeFragment bridgeFragment = new VBridgeFragment();
            Bundle bundle = new Bundle();
            //KEY_SHOW_CLOSE_BTN:是否展示关闭按钮
            //KEY_API_TYPE:所调用的API类型，对应关系如下：
            // LOGIN_BOX:1
            // BIND_BOX:2
            // SWITCH_ACCOUNT_BOX:3
            bundle.putBoolean(VBridgeFragment.SHOW_CLOSE_BTN_KEY, showCloseBtn);
            // 1 selects the login box in the table above.
            bundle.putInt(VBridgeFragment.API_TYPE_KEY, 1);
            //是否来自自动登录失败
            bundle.putBoolean(VBridgeFragment.FROM_AUTO_LOGIN_FAIL_KEY, needAuth);
            bridgeFragment.setArguments(bundle);
            if (fragment != null) {
                fragment.navigation(bridgeFragment);
            } else {
                new OperationBuilder(bridgeFragment).show();
            }
            // Without this return, the plugin path would also run authorize and open a second
            // screen.
            return;
        }
        // Each outcome reports login_box_acquire_phone_result with true or false. Only success
        // opens the one-key page; failure and timeout both go to the normal login page.
        authorize(new IAuthorizeCallBack() {
            @Override
            public void onSuccess(String phone, String netType) {
                AccountEventReporter.reportResult("login_box_acquire_phone_result",true);
                navigateToFragment(fragment, showCloseBtn);
            }

            @Override
            public void onFail(String code, String errMsg) {
                AccountEventReporter.reportResult("login_box_acquire_phone_result",false);
                NormalLoginFragment.launch(fragment,showCloseBtn);
            }

            @Override
            public void onTimeout() {
                AccountEventReporter.reportResult("login_box_acquire_phone_result",false);
                NormalLoginFragment.launch(fragment,showCloseBtn);
            }
        });
    }

    private static void navigateToFragment(BaseFragment fragment, boolean showCloseBtn) {
        if (fragment != null) {
            fragment.navigation(createFragment(showCloseBtn));
        } else {
            new OperationBuilder(createFragment(showCloseBtn)).show();
        }
    }

    /**
     * Storing the close-button flag in the arguments lets the new instance read it back, so its
     * fallbacks keep the same setting.
     */
    private static OneKeyLoginFragment createFragment(boolean showCloseBtn) {
        OneKeyLoginFragment oneKeyLoginFragment = new OneKeyLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_SHOW_CLOSE_BTN, showCloseBtn);
        oneKeyLoginFragment.setArguments(bundle);
        return oneKeyLoginFragment;
    }

    @Override
    protected void bindCarrierInfo(LGCarrierQueryResult carrierQueryResult) {
        super.bindCarrierInfo(carrierQueryResult);
        // The login window-show event is sent after the base class has bound the carrier data.
        AccountEventReporter.reportWindowShow("phone_click_login");
    }

    @Override
    protected String getTitleTextKey() {
        return "lg_login_area_login_game";
    }

    @Override
    protected String getButtonTextKey() {
        return "lg_login_onekey_login_phone";
    }

    @Override
    protected String getOtherWayTextKey() {
        return  "lg_login_other_way";
    }

    @Override
    protected void onClosed() {

    }

    @Override
    protected void onOtherWayLogin() {
        //选择其他方式登录
        NormalLoginFragment.launch(this,isCloseButtonShown());
    }

    @Override
    protected void onLoginFail(String code, String message) {
        // The code and message are not used; any one-key login failure simply moves the user to
        // the normal login page.
        NormalLoginFragment.launch(this,isCloseButtonShown());
    }

    /**
     * Same value as the login API type passed to the bridge.
     */
    @Override
    protected int getLoginType() {
        return 1;
    }
}
