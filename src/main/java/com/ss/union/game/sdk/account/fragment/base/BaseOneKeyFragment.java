/*
 * Provides the shared one-tap phone login screen: it inflates the one-key layout into the base
 * container, shows the carrier's phone number and protocol link, and routes clicks to close, back,
 * agreements, age tips, alternate login or one-key login. Subclasses supply the text keys, the
 * login type and the close, failure and other-way hooks. A login runs in two stages:
 * OneKeyLoginHelper.startOneKeyLogin first, then loginWithCloudPhone requests the account through
 * AccountApi and reports the outcome to AccountServiceImpl. The static authorize step stores a
 * phone that the next successful login copies onto the user, and the privacy checkbox state lives
 * in LGPrivacyPolicyManager.
 */
package com.ss.union.game.sdk.account.fragment.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.ss.union.game.sdk.account.event.AccountEventReporter;
import com.ss.union.game.sdk.account.callback.IAuthorizeCallBack;
import com.ss.union.game.sdk.account.callback.IOneKeyLoginCallBack;
import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.AccountLoginCallback;
import com.ss.union.game.sdk.account.helper.OneKeyLoginHelper;
import com.ss.union.game.sdk.account.result.LGCarrierQueryResult;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.LoadingUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.ViewPropertyUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.age_tips.AgeTipsImageView;
import com.ss.union.game.sdk.core.age_tips.LGAgeTipsDetailFragment;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.browser.BrowserFragment;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;

public abstract class BaseOneKeyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key read in initArgument; when the key is absent the close button stays visible.
     */
    public static final String KEY_IS_SHOW_CLOSE_BTN = "key_is_show_close_btn";

    /**
     * These defaults survive when no argument bundle is given, because initArgument returns before
     * touching them.
     */
    protected boolean showBackButton = false;
    protected boolean showCloseButton = true;

    public String carrierNumber; //运营商号码
    private OneKeyLoginHelper loginManager;
    /**
     * Static, so it is shared by every instance: authorize clears it and then fills it on success,
     * and the first successful cloud-phone login consumes it and sets it back to null.
     */
    private static String authorizedPhone;
    protected LGCarrierQueryResult carrierResult;
    /**
     * Starts at construction time, so a click within 500 ms of creating the fragment is dropped as
     * well.
     */
    private long lastClickTime = System.currentTimeMillis();

    /**
     * Shows a loading dialog and asks the shared helper for phone info. Every outcome dismisses
     * the dialog before forwarding to the caller's callback, so callback must not be null. Failure
     * and timeout also reset the helper after the callback returns.
     */
    protected static void authorize(final IAuthorizeCallBack callback) {
        // Cleared up front so a phone kept from an earlier authorization cannot be attached to a
        // login after this request fails.
        authorizedPhone = null;
        final ProgressDialog dialog = LoadingUtils.showDialog();
        final OneKeyLoginHelper helper = OneKeyLoginHelper.getInstance();
        helper.requestPhoneInfo(new IAuthorizeCallBack() {

            @Override
            public void onSuccess(String phoneInfo, String netType) {
                authorizedPhone = phoneInfo;
                LogUtils.log("fun_account 帐号", "authorizeSuccess,phone:" + phoneInfo + ",netType:" + netType);
                LoadingUtils.dismissDialog(dialog);
                callback.onSuccess(phoneInfo, netType);
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtils.log("fun_account 帐号", "authorizeFail,code:" + code + ",msg:" + msg);
                LoadingUtils.dismissDialog(dialog);
                callback.onFail(code, msg);
                helper.reset();
            }

            @Override
            public void onTimeout() {
                LogUtils.log("fun_account 帐号", "authorizeFail:onTimeout");
                LoadingUtils.dismissDialog(dialog);
                callback.onTimeout();
                helper.reset();
            }
        });
    }


    @Override
    protected boolean initArgument(Bundle bundle) {
        // Without arguments the back button keeps its default hidden state and the close button
        // stays shown.
        if (bundle == null) {
            return true;
        }
        // Back visibility comes from canShowBack, not from the bundle; only the close flag is read
        // from the arguments.
        showBackButton = canShowBack();
        showCloseButton = bundle.getBoolean(KEY_IS_SHOW_CLOSE_BTN, true);
        return true;
    }

    protected abstract void onLoginFail(String code, String errorMsg);

    protected abstract void onClosed();

    protected abstract String getTitleTextKey();

    protected abstract String getButtonTextKey();

    @Override
    protected String getLayoutName() {
        return "lg_tt_ss_base_container";
    }

    @Override
    protected void initListener() {

    }

    /**
     * Filled in initView, except operatorProtocolView, which bindCarrierInfo sets; handleClick
     * compares the clicked view against these fields by reference.
     */
    protected View closeButton;
    protected View backButton;
    protected ImageView logoView;

    protected FrameLayout titleContainer;
    protected LinearLayout contentContainer;
    protected TextView titleView;
    protected TextView onekeyLoginButton;
    protected TextView otherWayLoginButton;

    protected TextView userAgreementView;
    protected TextView privacyPolicyView;
    protected TextView operatorProtocolView;
    private AgeTipsImageView ageTipsView;

    private CheckBox privacyCheckBox;

    @Override
    protected void initView() {
        int layoutId = ResourceUtils.getLayoutIdByName("lg_tt_ss_login_onekey");
        ViewGroup contentView = containerView.findViewById(ResourceUtils.getIdByName("lg_content_container"));
        // Inflating into the container's content group lets the findView lookups below reach the
        // one-key views through containerView.
        LayoutInflater.from(getContext()).inflate(layoutId, contentView);

        closeButton = findViewProperty("lg_btn_close").click(this).getView();

        backButton = findViewProperty("lg_btn_back").click(this).getView();

        userAgreementView = (TextView) findViewProperty("lg_tv_login_user_agreement").click(this).underLine().getView();
        privacyPolicyView = (TextView) findViewProperty("lg_tv_login_privacy_policy").click(this).underLine().getView();

        logoView = findView("lg_tt_ss_base_container_logo");
        titleView = findView("lg_tt_ss_base_container_title");
        contentContainer = findView("lg_content_container");
        titleContainer = findView("lg_title_container");

        // Depends on the flags set in initArgument, so that must run before this view setup.
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);

        closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);

        onekeyLoginButton = (TextView) findViewProperty("btn_lg_onekey_login").click(this).getView();
        otherWayLoginButton = (TextView) findViewProperty("btn_lg_otherway_login").click(this).getView();

        // Must follow the lookups above, because applyLogoLayout rewrites the layout params of the
        // logo, title, containers, back and close views.
        applyLogoLayout(ConfigManager.AppConfig.appIsOhayooProduct());

        ageTipsView = findView("lg_tt_ss_base_container_age_tips");
        // Wrapped around this fragment, so age-tip taps also pass through the 500 ms gate in
        // onClick before reaching handleClick.
        ageTipsView.setOnClickListener(new AntiShakeClickListener(this));
        if (ConfigManager.AppConfig.appIsOhayooProduct()) {
            ageTipsView.init(getActivity(), 2);
        }

        //隐私协议check
        privacyCheckBox = findView("lg_privacy_checkbox");

        // Enlarges the checkbox's touch area through UIUtils by 36 so the small box is easier to
        // hit.
        UIUtils.expandClickRegion(privacyCheckBox, 36);

        // Each toggle is written to LGPrivacyPolicyManager so other screens see the same agreement
        // state.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LGPrivacyPolicyManager.setLoginPrivacyChecked(isChecked);
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Restored from the manager every time the page becomes visible; since the close button
        // clears that state, the box comes back unchecked after a cancel.
        privacyCheckBox.setChecked(LGPrivacyPolicyManager.isLoginPrivacyChecked());
    }

    @Override
    protected void initData() {
        // Text keys come from the subclass and are resolved through ResourceUtils.
        titleView.setText(ResourceUtils.getString(getTitleTextKey()));
        onekeyLoginButton.setText(ResourceUtils.getString(getButtonTextKey()));
        otherWayLoginButton.setText(ResourceUtils.getString(getOtherWayTextKey()));
        // loadData, startOneKeyLogin and onDestroy all use loginManager, so initData must run
        // before them.
        loginManager = OneKeyLoginHelper.getInstance();
    }

    @Override
    protected void loadData() {
        // Phone and network type are read from values the shared helper already holds rather than
        // requested again here.
        String phone = loginManager.getSecurityPhone();
        String netType = loginManager.getNetType();
        // Each of the three known network types sends one operator_certification event; any other
        // value, including null, sends none.
        if (TextUtils.equals(netType, "mobile")) {
            trackEvent("operator_certification", "yidong");
        } else if (TextUtils.equals(netType, "unicom")) {
            trackEvent("operator_certification", "liantong");
        } else if (TextUtils.equals(netType, "telecom")) {
            trackEvent("operator_certification", "dianxin");
        }

        carrierNumber = phone;
        // The parsed result is also kept in carrierResult, which the protocol click needs later.
        LGCarrierQueryResult result = LGCarrierQueryResult.parse(phone, netType);
        bindCarrierInfo(result);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared helper so state from this page does not carry over into the next
        // one-key attempt.
        loginManager.reset();
    }

    /**
     * Stores the result and fills in the operator title, the phone and the underlined, clickable
     * protocol link. When the product flag is false it also respaces the page: operator title 18dp
     * top, phone 8dp top at 28sp, one-key button 34dp, other-way button 16dp at 12sp fake bold,
     * and the privacy block 13dp top with 26dp bottom.
     */
    protected void bindCarrierInfo(LGCarrierQueryResult result) {
        carrierResult = result;
        View tvLgLoginOperator = findView("tv_lg_login_operator");
        TextView tvLgLoginPhone = findView("tv_lg_login_phone");
        View btnLgOnekeyLogin = findView("btn_lg_onekey_login");
        TextView btnLgOtherwayLogin = findView("btn_lg_otherway_login");
        View loginPrivacyContainer = findView("lg_tt_ss_login_one_key_privacy_container");

        findViewProperty("tv_lg_login_operator").text(result.getCarrierTitle());
        findViewProperty("tv_lg_login_phone").text(result.getPhone());
        // The protocol view is first assigned here, so the protocol branch in handleClick can only
        // match once carrier info has been bound.
        operatorProtocolView = (TextView) findViewProperty("tv_lg_login_operator_protocol").text(result.getCarrierProtocol()).underLine().click(this).getView();

        if (!ConfigManager.AppConfig.appIsOhayooProduct()) {
            // The cast requires the operator title's parent to be a LinearLayout; the other views
            // only need margin params.
            LinearLayout.LayoutParams tvLgLoginOperatorLP = (LinearLayout.LayoutParams) tvLgLoginOperator.getLayoutParams();
            tvLgLoginOperatorLP.topMargin = UIUtils.dip2Px(18);
            tvLgLoginOperator.setLayoutParams(tvLgLoginOperatorLP);

            ViewGroup.MarginLayoutParams tvLgLoginPhoneLP = (ViewGroup.MarginLayoutParams) tvLgLoginPhone.getLayoutParams();
            tvLgLoginPhoneLP.topMargin = UIUtils.dip2Px(8);
            tvLgLoginPhone.setLayoutParams(tvLgLoginPhoneLP);
            tvLgLoginPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            ViewGroup.MarginLayoutParams btnLgOnekeyLoginLP = (ViewGroup.MarginLayoutParams) btnLgOnekeyLogin.getLayoutParams();
            btnLgOnekeyLoginLP.topMargin = UIUtils.dip2Px(34);
            btnLgOnekeyLogin.setLayoutParams(btnLgOnekeyLoginLP);

            ViewGroup.MarginLayoutParams btnLgOtherwayLoginLP = (ViewGroup.MarginLayoutParams) btnLgOtherwayLogin.getLayoutParams();
            btnLgOtherwayLoginLP.topMargin = UIUtils.dip2Px(16);
            btnLgOtherwayLogin.setLayoutParams(btnLgOtherwayLoginLP);
            btnLgOtherwayLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            btnLgOtherwayLogin.getPaint().setFakeBoldText(true);

            ViewGroup.MarginLayoutParams loginPrivacyContainerLP = (ViewGroup.MarginLayoutParams) loginPrivacyContainer.getLayoutParams();
            loginPrivacyContainerLP.topMargin = UIUtils.dip2Px(13);
            loginPrivacyContainerLP.bottomMargin = UIUtils.dip2Px(26);
            loginPrivacyContainer.setLayoutParams(loginPrivacyContainerLP);
        }
    }

    protected abstract String getOtherWayTextKey();

    /**
     * With the flag true, only the logo is shown and the title hidden. With it false, the logo is
     * hidden, the title shown, the content top margin set to 0, the title bar to 64dp, the back
     * button offset 24dp top and 22dp left, and the close button centered vertically on the right
     * with a 21dp margin. A missing logo view skips all of this and leaves the inflated layout as
     * it is.
     */
    private void applyLogoLayout(boolean productFlag) {
        if (logoView == null) {
            return;
        }

        logoView.setVisibility(productFlag ? View.VISIBLE : View.GONE);
        titleView.setVisibility(productFlag ? View.GONE : View.VISIBLE);

        if (!productFlag) {
            FrameLayout.LayoutParams contentContainerLP = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            contentContainerLP.topMargin = 0;
            contentContainer.setLayoutParams(contentContainerLP);
            LinearLayout.LayoutParams titleContainerLP = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
            titleContainerLP.height = UIUtils.dip2Px(64);
            titleContainer.setLayoutParams(titleContainerLP);

            ViewGroup.MarginLayoutParams backButtonLP = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
            backButtonLP.topMargin = UIUtils.dip2Px(24);
            backButtonLP.leftMargin = UIUtils.dip2Px(22);
            backButton.setLayoutParams(backButtonLP);

            FrameLayout.LayoutParams closeButtonLP = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
            closeButtonLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            closeButtonLP.topMargin = 0;
            closeButtonLP.rightMargin = UIUtils.dip2Px(21);
            closeButton.setLayoutParams(closeButtonLP);
        }
    }

    /**
     * Resolves the id by resource name on every call; the returned type follows the caller's
     * target, so a wrong target type fails with ClassCastException at the call site.
     */
    public <T extends View> T findView(String resourceName) {
        return containerView.findViewById(ResourceUtils.getIdByName(resourceName));
    }

    /**
     * Wraps the view so calls such as click, underLine and text can be chained before getView
     * returns it.
     */
    protected ViewPropertyUtils findViewProperty(String resourceName) {
        return new ViewPropertyUtils(containerView.findViewById(ResourceUtils.getIdByName(resourceName)));
    }

    protected void trackEvent(String key, String value) {
        PageStater.V1.onEvent(key, value);
    }

    // Clicks within 500 ms of the previous one are ignored
    @Override
    public void onClick(View v) {
        // The check is strict and lastClickTime is updated even for ignored taps, so a burst keeps
        // extending the block: after a click at 0 ms, taps at 400 and 800 ms are both dropped, and
        // the next one passes only after 1300 ms.
        if (System.currentTimeMillis() - lastClickTime > 500) {
            handleClick(v);
        }
        lastClickTime = System.currentTimeMillis();
    }

    public void handleClick(View v) {
        // Closes the page, runs the subclass hook, clears the privacy agreement, reports the
        // cancel, and finally reports a login failure with code -1004 for this login type.
        if (v == closeButton) {
            close();
            onClosed();
            LGPrivacyPolicyManager.setLoginPrivacyChecked(false);
            AccountEventReporter.reportCancel(getLoginType());
            AccountServiceImpl.getInstance().onLoginFailure(-1004, "您好，您已取消操作", getLoginType());
        } else if (v == this.userAgreementView) {
            AccountEventReporter.reportClick("user_agreement");
            LGPrivacyPolicyManager.openUserProtocol(this);
        } else if (v == this.privacyPolicyView) {
            AccountEventReporter.reportClick("phone_privacy");
            LGPrivacyPolicyManager.openPrivacyProtocol(this);
        } else if (v == backButton) {
            back();
        } else if (v == this.onekeyLoginButton) {
            onOneKeyLoginClick();
        } else if (v == this.otherWayLoginButton) {
            AccountEventReporter.reportClick("other_login_click");
            onOtherWayLogin();
        } else if (v == this.operatorProtocolView && carrierResult != null) {
            int type = 1;
            String carrier = carrierResult.getCarrier();
            if (!TextUtils.equals(carrier, "mobile")) {
                if (TextUtils.equals(carrier, "unicom")) {
                    type = 2;
                } else if (TextUtils.equals(carrier, "telecom")) {
                    type = 3;
                }
            }
            PageStater.V1.onEvent("click_operator_service_terms", "user_click_operator_service_terms", String.valueOf(type));
            // The source argument is 0 here; the base openProtocol does not read it.
            openProtocol(carrierResult.getCarrierProtocolUrl(), carrierResult.getCarrierProtocol(), 0);
        } else if (v == ageTipsView) {
            LGAgeTipsDetailFragment.show(BaseOneKeyFragment.this);
        }
    }

    protected void onOneKeyLoginClick() {
        // Returns after a toast when the agreement is unchecked; the click detail is reported only
        // after the login has started.
        if (!checkPrivacyChecked()) return;
        startOneKeyLogin();
        AccountEventReporter.reportClickDetail("phone_login_click","mobile_phone");
    }

    protected void startOneKeyLogin() {
        // Loading shown here is hidden by the helper-failure branch below, or by
        // loginWithCloudPhone on either of its outcomes.
        showLoading();
        loginManager.startOneKeyLogin(getActivity(), new IOneKeyLoginCallBack() {
            @Override
            public void onSuccess(LoginByTicketResponse loginResponse) {
                // The helper's response is not read; the second stage issues its own request based
                // on the login type.
                loginWithCloudPhone();
            }

            @Override
            public void onFail(String code, String msg) {
                hideLoading();
                // The string code goes through parseIntOrZero so it can be reported as an integer.
                AccountEventReporter.reportLoginResult("mobile_phone", false, OneKeyLoginHelper.parseIntOrZero(code));
                ToastUtils.getInstance().toast(ResourceUtils.getString("lg_login_onekey_fail"));
                onLoginFail(code, msg);
            }

        });
    }

    /**
     * Opens the URL in a BrowserFragment pushed through navigation; this base version does not use
     * source.
     */
    protected void openProtocol(String url, String title, int source) {
        navigation(BrowserFragment.newInstance(url, title, false));
    }

    protected final void loginWithCloudPhone() {
        AccountApi.requestCloudPhoneLogin(getLoginType(), new AccountLoginCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                // If the fragment is no longer attached, nothing else runs, including hiding the
                // loading indicator and reporting.
                if (getActivity() == null) return;

                hideLoading();

                // The event name follows the login type: 1 gives login_fail, 2 bind_fail, 3
                // switch_fail; any other type sends no event.
                if (isNormalLogin()) {
                    PageStater.V1.onEvent("login_fail", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), "manual", errorCode, 6L);
                } else if (isBindLogin()) {
                    PageStater.V1.onEvent("bind_fail", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), "manual", errorCode, 6L);
                } else if (isSwitchLogin()) {
                    PageStater.V1.onEvent("switch_fail", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), "manual", errorCode, 6L);
                }

                // The server's message is preferred; when it is empty the toast shows a local
                // message for the code followed by the code in parentheses.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.getInstance().toast(errorMsg);
                } else {
                    ToastUtils.getInstance().toast(getResources().getString(OneKeyLoginHelper.getErrorMessageId(errorCode)) + "(" + errorCode + ")");
                }
                AccountEventReporter.reportLoginResult("mobile_phone", false, errorCode);
                LogUtils.log("fun_account 帐号", "handleMsg() login fail, error:" + errorCode + ",msg:" + errorMsg);
            }

            @Override
            public void onSuccess(final User user) {

                // Unlike onFail, there is no attachment check before closing and hiding the
                // loading indicator.
                close();
                hideLoading();

                // Spaces are removed from the authorized phone before LGAccountDataUtil formats
                // it, and the static is cleared so only this one login receives it.
                if (!TextUtils.isEmpty(authorizedPhone)) {
                    user.mobile = LGAccountDataUtil.getMobileWithRegular(authorizedPhone.replace(" ", ""));
                    authorizedPhone = null;
                }

                // Success events follow the same type mapping as the failure branch: 1 login, 2
                // bind, 3 switch.
                if (isNormalLogin()) {
                    PageStater.V1.onEvent("login_success", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), "manual");
                } else if (isBindLogin()) {
                    PageStater.V1.onEvent("bind_success", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), "manual");
                } else if (isSwitchLogin()) {
                    PageStater.V1.onEvent("switch_success", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), "manual");
                }

                AccountEventReporter.reportLoginResult("mobile_phone", true, 0);
                // The account service is notified last, after the page is closed and all events
                // are sent.
                AccountServiceImpl.getInstance().onLoginSuccess(user, getLoginType());
            }
        });
    }

    /**
     * Reads the checkbox itself rather than the manager; the two stay in step through the change
     * listener and onVisible.
     */
    private boolean checkPrivacyChecked() {
        final boolean isChecked = privacyCheckBox.isChecked();

        if (!isChecked) {
            ToastUtils.getInstance().toast("阅读并同意底部相关协议才可登录");
            return false;
        }
        return true;
    }

    /**
     * Returns the value set from the argument bundle, or the default true when no bundle was
     * given.
     */
    protected boolean isCloseButtonShown() {
        return showCloseButton;
    }

    /**
     * Login type codes used across this class: 1 means normal login, 2 bind and 3 switch; the same
     * value is passed to AccountApi, the event reporter and AccountServiceImpl.
     */
    protected boolean isNormalLogin() {
        return getLoginType() == 1;
    }

    protected boolean isSwitchLogin() {
        return getLoginType() == 3;
    }

    protected boolean isBindLogin() {
        return getLoginType() == 2;
    }

    /**
     * Must return one of the codes checked above for the success and failure events to be sent.
     */
    protected abstract int getLoginType();

    protected abstract void onOtherWayLogin();

}
