/*
 * Opens the one-key account-switch screen or the normal switch screen, and sets the texts, event
 * names and fallbacks for the one-key switch page. launch notifies the pop callback, clears the
 * privacy checkbox, and then uses the plugin bridge with API type 3 or calls authorize. On
 * success, the phone number is compared with the locally stored user. If they are the same, the
 * normal switch page is used, because a one-key switch would land on the current account. The text
 * keys depend on whether anyone is logged in. They pick visitor-limit wording when no one is.
 */
package com.ss.union.game.sdk.account.fragment.oneKey;

import android.os.Bundle;
import android.text.TextUtils;

import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.account.event.AccountEventReporter;
import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.fragment.base.BaseOneKeyFragment;
import com.ss.union.game.sdk.account.fragment.gamecenter.VBridgeFragment;
import com.ss.union.game.sdk.account.fragment.normal.NormalSwitchFragment;
import com.ss.union.game.sdk.account.result.LGCarrierQueryResult;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.vcenter.VCenterPluginManager;

/**
 * 一键切换账号页
 */
public class OneKeySwitchFragment extends BaseOneKeyFragment {
    /**
     * Unlike the login launcher, an exception thrown by the pop callback here goes to the caller
     * and stops the launch.
     */
    public static void launch(BaseFragment fragment, boolean showCloseBtn) {
        if (AccountServiceImpl.popCallBack != null) {
            AccountServiceImpl.popCallBack.onPreparePop();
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
            // 3 selects the switch-account box in the table above.
            bundle.putInt(VBridgeFragment.API_TYPE_KEY, 3);
            bridgeFragment.setArguments(bundle);
            if (fragment != null) {
                fragment.navigation(bridgeFragment);
            } else {
                new OperationBuilder(bridgeFragment).show();
            }
            return;
        }
        authorize(new IAuthorizeCallBack() {
            @Override
            public void onSuccess(String phone, String netType) {
                // The check applies only to a local user whose login_type is phone or cloud phone.
                // For example, if the current user logged in by phone with mobile equal to the
                // returned phone, the normal switch page opens and no result event is reported.
                User currentUser = LGAccountDataUtil.getCurrentUserLocal();
                //当前账号已是该手机号时，改走普通切换页
                if (currentUser!=null&&(TextUtils.equals(currentUser.login_type,LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName())||
                        TextUtils.equals(currentUser.login_type, LGAccountConstant.LoginType.LOGIN_TYPE_PHONE.getName()))){
                    // TextUtils.equals is also true when both values are null, so a missing phone
                    // against a missing mobile takes the normal page as well.
                    if (TextUtils.equals(phone,currentUser.mobile)){
                        NormalSwitchFragment.launch(fragment,showCloseBtn);
                        return;
                    }
                }
                // This point is reached only when the returned phone differs from the current
                // phone account, or when the current user did not log in by phone.
                AccountEventReporter.reportResult("scene_switch_account_acquire_phone_result",true);
                navigateToFragment(fragment, showCloseBtn);
            }

            @Override
            public void onFail(String code, String errMsg) {
                AccountEventReporter.reportResult("scene_switch_account_acquire_phone_result",false);
                // Failure and timeout both report false and fall back to the normal switch page
                // with the same close-button setting.
                NormalSwitchFragment.launch(fragment,showCloseBtn);
            }

            @Override
            public void onTimeout() {
                AccountEventReporter.reportResult("scene_switch_account_acquire_phone_result",false);
                NormalSwitchFragment.launch(fragment,showCloseBtn);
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
     * The close-button flag goes into the arguments so that the new instance and its fallbacks
     * keep it.
     */
    private static OneKeySwitchFragment createFragment(boolean showCloseBtn) {
        OneKeySwitchFragment oneKeySwitchFragment = new OneKeySwitchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_SHOW_CLOSE_BTN, showCloseBtn);
        oneKeySwitchFragment.setArguments(bundle);
        return oneKeySwitchFragment;
    }

    @Override
    protected void bindCarrierInfo(LGCarrierQueryResult carrierQueryResult) {
        super.bindCarrierInfo(carrierQueryResult);
        AccountEventReporter.reportWindowShow("phone_switch_login");
    }

    @Override
    protected String getTitleTextKey() {
        // Login state is read on every call. A visitor who is not logged in gets the visitor-limit
        // title, and a logged-in user gets the plain one. The two getters below follow the same
        // rule.
        return !LGAccountDataUtil.isLogined()?"lg_login_switch_account_from_visitor_limit":"lg_login_switch_account";
    }

    @Override
    protected String getButtonTextKey() {
        return !LGAccountDataUtil.isLogined()?"lg_login_switch_current_phone_from_visitor_limit":"lg_login_switch_current_phone";
    }

    @Override
    protected String getOtherWayTextKey() {
        return !LGAccountDataUtil.isLogined()?"lg_login_switch_other_account_from_visitor_limit":"lg_login_switch_other_account";
    }

    @Override
    protected void onOtherWayLogin() {
        //选择其他方式登录
        NormalSwitchFragment.launch(this,isCloseButtonShown());
    }

    @Override
    protected void onLoginFail(String code, String message) {
        // Any one-key switch failure moves the user to the normal switch page with the current
        // close-button setting.
        NormalSwitchFragment.launch(this,isCloseButtonShown());
    }

    @Override
    protected void onClosed() {

    }

    @Override
    protected int getLoginType() {
        // Same value as the switch API type passed to the bridge.
        return 3;
    }
}
