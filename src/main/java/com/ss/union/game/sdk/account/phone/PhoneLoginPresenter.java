/*
 * Presenter for the phone login screen. requestSmsCode checks and normalises the number, then
 * either shows code input at once for numbers PhoneNumberValidator treats as virtual, or asks the
 * account API to send an SMS. If the API demands it, a slider captcha runs and the send is
 * retried. login makes the same split: virtual numbers get a local code check and then
 * AccountApi.requestPhoneCodeLogin, while others use platform quick login followed by
 * AccountApi.requestAccountLogin. pageType is fixed at construction and decides both the login
 * mode sent to the server and the page code in tracking events.
 */
package com.ss.union.game.sdk.account.phone;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdturing.CaptchaManager;
import com.bytedance.bdturing.CaptchaCallback;
import com.bytedance.bdturing.CaptchaConfig;
import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.account.mobile.query.QuickLoginQueryObj;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;
import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.AccountLoginCallback;
import com.ss.union.game.sdk.account.event.AccountEventReporter;
import com.ss.union.game.sdk.account.helper.PhoneNumberValidator;
import com.ss.union.game.sdk.account.region.PhoneRegion;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.v.account.AccountBuildConfig;

public class PhoneLoginPresenter extends BasePresenter<PhoneLoginContract.PhoneLoginViewContract> implements PhoneLoginContract.PhoneLoginPresenterContract {
    /**
     * Countdown used for virtual numbers and whenever the server gives no positive resend time.
     */
    public static final int RESEND_SECONDS = 30;
    private int pageType;
    private IBDAccountAPI accountApi;
    /**
     * Stays null when captcha setup throws; sendSmsCode then fails with code 3 instead of showing
     * the slider.
     */
    private CaptchaManager captchaManager;

    public PhoneLoginPresenter(int pageType) {
        this.pageType = pageType;
        initAccountApi();

    }

    private void initAccountApi() {
        Context context = GlobalApplicationUtils.getContext();
        accountApi = BDAccountDelegate.createBDAccountApi(context);
        try {
            // Ids come from AppIdManager, config and the app log manager, and the language from
            // the current locale; the build argument is passed as is.
            CaptchaConfig turingConfig = new CaptchaConfig.Builder().appId(AppIdManager.apAppID()).appName(ConfigManager.AppConfig.appName()).version(AccountBuildConfig.VERSION_NAME).language(context.getResources().getConfiguration().locale.getLanguage()).channel(ConfigManager.AppConfig.appChannel()).region(CaptchaConfig.Region.REGION_CHINA).deviceId(AppLogManager.getInstance().getDid()).installId(AppLogManager.getInstance().getIid()).context(context.getApplicationContext()).build(1105);
            captchaManager = CaptchaManager.getInstance().setConfig(turingConfig);
        } catch (Throwable t) {
            // 验证组件初始化失败时不启用滑块验证
        }
    }


    @Override
    public void requestSmsCode(String phoneNumber, String country) {
        // Empty input fails with -1 before any normalising.
        if (TextUtils.isEmpty(phoneNumber)) {
            if (mView != null) {
                mView.onSendCodeFail(-1, "手机号不能为空");
            }
            return;
        }
        // Spaces are removed first, so "138 0013 8000" is checked as 11 digits.
        phoneNumber = phoneNumber.replace(" ", "");
        if (!PhoneRegion.isPhoneNumberValid(phoneNumber, country)) {
            if (mView != null) {
                mView.onSendCodeFail(-1, "手机号错误");
            }
            return;
        }

        // 台湾号码去掉开头的0
        if (PhoneRegion.TWN.dialCode.equals(country) && phoneNumber.length() == 10 && phoneNumber.startsWith("0")) {
            // Only a 10-digit number starting with 0 is trimmed: "0912345678" becomes "912345678",
            // while a 9-digit number is sent unchanged.
            phoneNumber = phoneNumber.substring(1, phoneNumber.length());
        }
        // Virtual numbers skip the SMS request entirely, and the view goes straight to code input
        // with the 30-second countdown.
        if (PhoneNumberValidator.isVirtualNumber(phoneNumber)) {
            showCodeInput(phoneNumber, country);
        } else {
            sendSmsCode(phoneNumber, country);
        }
    }

    private void showCodeInput(final String phone, final String country) {
        if (mView != null) {
            mView.onSendCodeSuccess(phone, country, RESEND_SECONDS);
        }
    }

    private void sendSmsCode(final String phone, final String country) {
        // With no account API, nothing is sent and the view gets no callback.
        if (null != accountApi) {
            showLoading();
            // The number is sent as dial code, dash, number, e.g. "+86-13800138000"; the other
            // arguments are passed as is.
            accountApi.sendCode(country + "-" + phone, null, 24, new SendCodeCallback() {
                @Override
                public void onNeedSecureCaptcha(MobileApiResponse<SendCodeQueryObj> response) {
                    hideLoading();
                    // A captcha demand is reported as a failed mobile-phone login with code 3
                    // before the slider is shown.
                    AccountEventReporter.reportLoginResult("mobile_phone", false, 3);
                    PageStater.V1.onEvent("verification_code", "new_show_slider_verification_code", "", 0,
                            getPageCode());
                    if (captchaManager != null) {
                        // The slider runs on the current top activity. On success, sendSmsCode
                        // calls itself with the same phone and country, so the whole send flow
                        // repeats, including any further captcha demand.
                        captchaManager.verify(ActivityUtils.getTopActivity(), 2, new CaptchaCallback() {
                            @Override
                            public void onFail(int code) {
                                // fail
                                PageStater.V1.onEvent("slide_verification_code_result", "new_slide_verification_code_fail", "", code,
                                        getPageCode());
                                if (mView != null) {
                                    // The message is non-empty, so resolveErrorMessage returns it
                                    // unchanged, e.g. "验证失败 7" for code 7.
                                    String msg = resolveErrorMessage(code, "验证失败 " + code);
                                    mView.onSendCodeFail(code, msg);
                                }
                            }

                            @Override
                            public void onSuccess(int code, String token, String mobile) {
                                // success
                                PageStater.V1.onEvent("slide_verification_code_result", "new_slide_verification_code_success", "", 0, getPageCode());
                                sendSmsCode(phone, country);
                            }
                        });
                    } else if (mView != null) {
                        mView.onSendCodeFail(3, "验证失败 3");
                    }
                }

                @Override
                public void onSuccess(MobileApiResponse<SendCodeQueryObj> response) {
                    PageStater.V1.onEvent("send_message", "success", "sms_code_page", 0, getPageCode());
                    hideLoading();
                    if (mView != null) {
                        // The server's resend time is used only when it is positive; otherwise the
                        // countdown is 30 seconds.
                        if (response != null && response.mobileObj != null && response.mobileObj.mResendTime > 0) {
                            mView.onSendCodeSuccess(phone, country, response.mobileObj.mResendTime);
                        } else {
                            mView.onSendCodeSuccess(phone, country, RESEND_SECONDS);
                        }
                    }

                }

                @Override
                public void onError(MobileApiResponse<SendCodeQueryObj> response, int bdError) {
                    hideLoading();
                    // Without mobileObj, the values stay -1 and "", so resolveErrorMessage falls
                    // to its default branch and shows the network error text.
                    String errorMsg = "";
                    int errorCode = -1;
                    if (response != null && response.mobileObj != null) {
                        errorMsg = response.mobileObj.mErrorMsg;
                        errorCode = response.mobileObj.mError;
                    }
                    AccountEventReporter.reportLoginResult("mobile_phone", false, errorCode);
                    //处理错误信息
                    if (mView != null) {
                        mView.onSendCodeFail(errorCode, resolveErrorMessage(errorCode, errorMsg));
                    }
                }
            });
        }
    }

    /**
     * A non-empty server message is always returned as given. Empty messages are mapped by code:
     * 1201 to 1206 get fixed texts, and any other code gets the lg_net_work_error resource,
     * falling back to a fixed string.
     */
    private String resolveErrorMessage(int errorCode, String errorMsg) {
        String msg = errorMsg;

        if (TextUtils.isEmpty(errorMsg)) {
            switch (errorCode) {
                case 1201: {
                    msg = "验证码为空，请重试";
                    break;
                }
                case 1202: {
                    msg = "验证码错误,请重新输入";
                    break;
                }
                case 1203: {
                    msg = "确认验证码正确性，请稍后重试";
                    break;

                }
                case 1204: {
                    msg = "确认验证码发送场景的正确性，联系值周人员";
                    break;

                }
                case 1205: {
                    msg = "验证码发送失败,请稍后重试";
                    break;

                }
                case 1206: {
                    msg = "验证码发送太频繁,请稍后再试";
                    break;
                }
                default: {

                    if (TextUtils.isEmpty(msg)) {
                        msg = ResourceUtils.getString("lg_net_work_error", "网络请求失败，请重试");
                    }
                    break;
                }
            }
        }

        return msg;
    }

    @Override
    public void login(final String phoneNumber, String areaCode, String smsCode) {
        if (PhoneNumberValidator.isVirtualNumber(phoneNumber)) {
            loginWithVirtualNumber(phoneNumber, areaCode, smsCode);
        } else {
            quickLogin(phoneNumber, areaCode, smsCode);
        }

    }

    /**
     * @param phoneNumber 手机号码
     * @param areaCode    手机号区号，例如 +86
     * @param smsCode     短信验证码
     */
    private void loginWithVirtualNumber(final String phoneNumber, final String areaCode, String smsCode) {
        // The code format is checked locally before any request; a bad code fails with -1 without
        // showing loading.
        if (PhoneNumberValidator.isValidVirtualCode(smsCode)) {
            showLoading();
            AccountApi.requestPhoneCodeLogin(phoneNumber, smsCode, pageType, new AccountLoginCallback() {
                @Override
                public void onFail(int code, String msg) {
                    hideLoading();
                    if (mView != null) {
                        mView.onLoginFail(code, msg);
                    }
                }

                @Override
                public void onSuccess(User loginUser) {
                    // The user's mobile is overwritten with what getMobileWithRegular derives from
                    // the space-stripped number before the view sees it.
                    loginUser.mobile = LGAccountDataUtil.getMobileWithRegular(phoneNumber.replace(" ", ""));
                    hideLoading();
                    if (mView != null) {
                        mView.onLoginSuccess(loginUser);
                    }
                }
            });
        } else {
            if (mView != null) {
                mView.onLoginFail(-1, ResourceUtils.getString("lg_virtual_sms_code_error", "验证码输入错误"));
            }
        }
    }

    /**
     * 电话快捷登录
     *
     * @param mobile 手机号
     * @param area   手机号区号，例如 +86
     * @param code   短信验证码
     */
    private void quickLogin(final String mobile, String area, String code) {
        showLoading();
        // A platform quick-login success only unlocks the SDK account login with the cloud-phone
        // type and this page's mode. Loading stays visible across both requests until the second
        // one answers.
        accountApi.quickLogin(area + "-" + mobile, code, null, new QuickLoginCallback() {
            @Override
            public void onSuccess(MobileApiResponse<QuickLoginQueryObj> response) {
                AccountApi.requestAccountLogin(pageType, LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE, new AccountLoginCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        hideLoading();
                        if (mView != null) {
                            mView.onLoginFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(User loginUser) {
                        loginUser.mobile = LGAccountDataUtil.getMobileWithRegular(mobile.replace(" ", ""));
                        hideLoading();
                        if (mView != null) {
                            mView.onLoginSuccess(loginUser);
                        }

                    }
                });
            }

            @Override
            public void onError(MobileApiResponse<QuickLoginQueryObj> response, int bdError) {
                hideLoading();
                if (mView != null) {
                    mView.onLoginFail(bdError, response.errorMsg);
                }
            }
        });

    }

    /**
     * Tracking page code: pageType 2 gives 3, 3 gives 2, and 1 or any other value gives 1. This is
     * separate from the login mode, where only 2 means bind.
     */
    int getPageCode() {
        switch (pageType) {
            case 2:
                return 3;
            case 3:
                return 2;
            case 1:
            default:
                return 1;
        }
    }

}
