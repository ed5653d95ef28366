package com.ss.union.game.sdk.account.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.AccountLoginCallback;
import com.ss.union.game.sdk.account.event.AccountEventReporter;
import com.ss.union.game.sdk.account.fragment.normal.SmsCodeFragment;
import com.ss.union.game.sdk.account.helper.OneKeyLoginHelper;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.account.phone.PhoneLoginContract;
import com.ss.union.game.sdk.account.phone.PhoneLoginPresenter;
import com.ss.union.game.sdk.account.region.PhoneRegion;
import com.ss.union.game.sdk.account.third.TikTokLoginManager;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.ui.LGFormattedEditText;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;

/**
 * 其他方式登录页（登录 / 绑定 / 切换）：手机号验证码、抖音、游客
 */
public abstract class BaseNormalFragment extends BaseFragment<Object, PhoneLoginPresenter>
        implements PhoneLoginContract.PhoneLoginViewContract, View.OnClickListener {

    private boolean showCloseButton = true;
    private boolean showBackButton = false;
    private PhoneRegion region = PhoneRegion.CN;

    private View closeButton;
    private View backButton;
    private TextView regionView;
    private LGFormattedEditText phoneEdit;
    private View sendCodeButton;
    private View douyinButton;
    private View guestButton;
    private View userAgreementView;
    private View privacyPolicyView;
    private CheckBox privacyCheckBox;

    protected static void show(BaseFragment from, BaseNormalFragment fragment, boolean showCloseBtn) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BaseOneKeyFragment.KEY_IS_SHOW_CLOSE_BTN, showCloseBtn);
        fragment.setArguments(bundle);
        if (from != null) {
            from.navigation(fragment);
        } else {
            new OperationBuilder(fragment).show();
        }
    }

    /**
     * 1 登录，2 绑定，3 切换帐号
     */
    protected abstract int getLoginType();

    protected abstract String getTitleTextKey();

    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            showCloseButton = bundle.getBoolean(BaseOneKeyFragment.KEY_IS_SHOW_CLOSE_BTN, true);
        }
        showBackButton = canShowBack();
        return true;
    }

    @Override
    protected PhoneLoginPresenter initPresenter() {
        return new PhoneLoginPresenter(getLoginType());
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_normal_login";
    }

    @Override
    protected void initView() {
        closeButton = findViewById("lg_btn_close");
        backButton = findViewById("lg_btn_back");
        regionView = findViewById("lg_normal_region");
        phoneEdit = findViewById("lg_normal_phone");
        sendCodeButton = findViewById("lg_normal_send_code");
        douyinButton = findViewById("lg_normal_douyin");
        guestButton = findViewById("lg_normal_guest");
        userAgreementView = findViewById("lg_tv_login_user_agreement");
        privacyPolicyView = findViewById("lg_tv_login_privacy_policy");
        privacyCheckBox = findViewById("lg_privacy_checkbox");

        closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        boolean showGuest = getLoginType() == 1 && ConfigManager.LoginConfig.canShowGuestLoginButton();
        guestButton.setVisibility(showGuest ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById("lg_normal_title")).setText(ResourceUtils.getString(getTitleTextKey()));
        regionView.setText(region.dialCode);
        AccountEventReporter.reportWindowShow("show_other_login_window");
    }

    @Override
    protected void initListener() {
        for (View view : new View[]{closeButton, backButton, regionView, sendCodeButton, douyinButton, guestButton,
                userAgreementView, privacyPolicyView}) {
            view.setOnClickListener(antiShake(this));
        }
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LGPrivacyPolicyManager.setLoginPrivacyChecked(isChecked);
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        privacyCheckBox.setChecked(LGPrivacyPolicyManager.isLoginPrivacyChecked());
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            close();
            LGPrivacyPolicyManager.setLoginPrivacyChecked(false);
            AccountEventReporter.reportCancel(getLoginType());
            AccountServiceImpl.getInstance().onLoginFailure(-1004, "您好，您已取消操作", getLoginType());
        } else if (v == backButton) {
            back();
        } else if (v == regionView) {
            region = PhoneRegion.values()[(region.ordinal() + 1) % PhoneRegion.values().length];
            regionView.setText(region.dialCode);
            phoneEdit.setFormatStyle(region == PhoneRegion.CN ? "344" : "333333333333333333");
        } else if (v == userAgreementView) {
            LGPrivacyPolicyManager.openUserProtocol(this);
        } else if (v == privacyPolicyView) {
            LGPrivacyPolicyManager.openPrivacyProtocol(this);
        } else if (!privacyCheckBox.isChecked()) {
            toast("阅读并同意底部相关协议才可登录");
        } else if (v == sendCodeButton) {
            AccountEventReporter.reportClick("send_sms_verification_code");
            mPresenter.requestSmsCode(phoneEdit.getText().toString(), region.dialCode);
        } else if (v == douyinButton) {
            AccountEventReporter.reportClickDetail("douyin_login_click", "douyin");
            loginWithDouyin();
        } else if (v == guestButton) {
            loginAsGuest();
        }
    }

    private void loginWithDouyin() {
        TikTokLoginManager.getInstance().login(getActivity(), new TikTokLoginManager.LoginCallback() {
            @Override
            public void onSuccess(String authCode) {
                showLoading();
                AccountApi.loginWithDouyinAuthCode(authCode, getLoginType(), loginCallback("douyin"));
            }

            @Override
            public void onFail(int code, String msg) {
                AccountEventReporter.reportLoginResult("douyin", false, code);
                toast(msg);
            }
        });
    }

    private void loginAsGuest() {
        if (!ConfigManager.LoginConfig.isAllowGuestLoginSwitch()) {
            toast(ResourceUtils.getString("cp_not_allow_guest_login_tip"));
            return;
        }
        showLoading();
        AccountApi.requestDeviceLogin(loginCallback("guest"));
    }

    private AccountLoginCallback loginCallback(final String method) {
        return new AccountLoginCallback() {
            @Override
            public void onSuccess(User user) {
                hideLoading();
                AccountEventReporter.reportLoginResult(method, true, 0);
                close();
                AccountServiceImpl.getInstance().onLoginSuccess(user, getLoginType());
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                AccountEventReporter.reportLoginResult(method, false, code);
                OneKeyLoginHelper.showErrorToast(code, msg);
            }
        };
    }

    @Override
    public void onSendCodeSuccess(String phone, String area, int retryTime) {
        navigation(SmsCodeFragment.newInstance(phone, area, retryTime, getLoginType()));
    }

    @Override
    public void onSendCodeFail(int code, String msg) {
        toast(msg);
    }

    // 验证码登录在 SmsCodeFragment 完成
    @Override
    public void onLoginSuccess(User user) {
    }

    @Override
    public void onLoginFail(int code, String msg) {
    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }
}
