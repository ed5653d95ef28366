/*
 * Shows the SMS-code step of phone login, bind or switch for a number passed in through
 * newInstance. A per-second countdown keeps the resend button disabled, the code is submitted
 * through PhoneLoginPresenter once the four-digit field is filled, and the outcome comes back
 * through the PhoneLoginViewContract methods. operationType (1, 2 or 3) is passed to the
 * presenter, picks the login, bind or switch event names and goes with the result to
 * AccountServiceImpl. A keyboard observer scrolls the content while the soft keyboard is shown.
 */
package com.ss.union.game.sdk.account.fragment.normal;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.account.event.AccountEventReporter;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.account.phone.PhoneLoginContract;
import com.ss.union.game.sdk.account.phone.PhoneLoginPresenter;
import com.ss.union.game.sdk.account.region.PhoneRegion;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.ui.LGFormattedEditText;
import com.ss.union.game.sdk.common.ui.verifyCode.VerifyCodeEditText;
import com.ss.union.game.sdk.common.util.CountDownUtils;
import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.concurrent.TimeUnit;

public class SmsCodeFragment extends BaseFragment implements PhoneLoginContract.PhoneLoginViewContract {
    private static final String MOBILE_KEY = "mobile";
    private static final String AREA_KEY = "area";
    private static final String RETRY_TIME_KEY = "retry_time";
    private static final String OPERATION_TYPE_KEY = "operation_type";

    private View contentRoot;
    private View backButton;
    private View closeButton;
    private LGFormattedEditText phoneEdit;
    private TextView resendButton;
    private VerifyCodeEditText codeEdit;
    private String mobile;
    private String area;
    /**
     * Seconds left before a resend is allowed, as given to newInstance; sets both the first button
     * label and the first countdown.
     */
    private int retryTime;
    private int operationType;
    private KeyboardUtils.KeyboardObserver keyboardObserver;
    /**
     * Latest countdown; cancelled in onDestroyView.
     */
    private CountDownUtils.ITimer countDownTimer;

    @Override
    protected IPresenter initPresenter() {
        return createPresenter();
    }

    /**
     * Packs the arguments read back in initArgument; the phone is required, since an empty one
     * makes initArgument return false.
     */
    public static SmsCodeFragment newInstance(String phone, String area, int retryTime, int operationType) {
        Bundle bundle = new Bundle();
        bundle.putString(MOBILE_KEY, phone);
        bundle.putString(AREA_KEY, area);
        bundle.putInt(RETRY_TIME_KEY, retryTime);
        bundle.putInt(OPERATION_TYPE_KEY, operationType);
        SmsCodeFragment fragment = new SmsCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLayoutName() {
        return ConfigManager.AppConfig.appIsOhayooProduct() ? "lg_fragment_sms_captcha_logo" : "lg_fragment_sms_captcha";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        if (arguments != null) {
            mobile = arguments.getString(MOBILE_KEY);
            area = arguments.getString(AREA_KEY);
            retryTime = arguments.getInt(RETRY_TIME_KEY);
            operationType = arguments.getInt(OPERATION_TYPE_KEY);
        }
        // Missing arguments leave mobile null, so this also returns false.
        return !TextUtils.isEmpty(mobile);
    }

    /**
     * Uses operationType, so it depends on initArgument having filled that field; before that it
     * is still 0.
     */
    protected PhoneLoginPresenter createPresenter() {
        return new PhoneLoginPresenter(operationType);
    }


    @Override
    protected void initView() {
        contentRoot = findViewById("content_root");
        backButton = findViewById("lg_btn_back");
        closeButton = findViewById("lg_btn_close");
        phoneEdit = (LGFormattedEditText) findViewById("lg_send_code_phone");
        resendButton = (TextView) findViewById("lg_sms_code_resend_btn");
        codeEdit = (VerifyCodeEditText) findViewById("sms_code_et");

        // Numbers whose area is not the CN dial code get a different grouping pattern; a null area
        // also takes this branch.
        if (!PhoneRegion.CN.dialCode.equals(area)) {
            phoneEdit.setFormatStyle("333333333333333333");
        }
        phoneEdit.setText(mobile);


        // A four-digit numeric field; when it is full, the finish listener set in initListener
        // submits the code.
        codeEdit.initStyle(new VerifyCodeEditText.VerifyCodeEditTextParams()
                .setShowCursor(true)
                .setFlickerCursor(true)
                .setCursorColor(Color.parseColor("#FFFFCA00"))
                .setTextSize(24)
                .setTextColor(Color.parseColor("#ff333333"))
                .setUnSelectedLineColor(Color.parseColor("#FFE5E5E5"))
                .setSelectedLineColor(Color.parseColor("#FFFFCA00"))
                .setSplitWidth(13)
                .setCodeLength(4)
                .setBgColor(0)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setErrorColor(Color.parseColor("#fffe496a")));

        codeEdit.requestInputFocus();
        // Shows the starting label right away; the countdown itself starts in initListener.
        updateResendButton(retryTime);
        AccountEventReporter.reportWindowShow("show_sms_verification_code_window");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsCodeFragment.this.back();
                AccountEventReporter.reportClick("verification_code_back_button");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // Closing is reported as a failure with -1004 and the current operation type.
                AccountServiceImpl.getInstance().onLoginFailure(-1004, "您好，您已取消操作", operationType);
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsCodeFragment.this.resendCode();
                AccountEventReporter.reportClick("resend_sms_verification_code");
            }
        });
        codeEdit.setOnTextFinishListener(new VerifyCodeEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String text) {
                SmsCodeFragment.this.submitCode(text);
            }
        });
        keyboardObserver = KeyboardUtils.observeKeyboard(getContext(), getWindow(), new KeyboardUtils.OnKeyboardChangeListener() {
            @Override
            public void keyboardShow(int height) {
                // Scrolls up 85 dp only while the content sits below half that offset, so repeated
                // show events don't stack: from scrollY 0 it moves to 85 dp, and a second show
                // finds it already there and does nothing.
                if (contentRoot.getScrollY() < UIUtils.dip2Px(85.0F) / 2) {
                    contentRoot.scrollBy(0, UIUtils.dip2Px(85.0F));
                }
            }

            @Override
            public void keyboardHide(int height) {
                // Any hide puts the content back at the top.
                contentRoot.scrollTo(0, 0);
            }
        });
        // Starts the first countdown from the retry time passed in.
        startCountDown(retryTime);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the observer and stops the timer so neither calls back into views after they
        // are destroyed.
        if (keyboardObserver != null) {
            keyboardObserver.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startCountDown(int count) {
        // Each call makes and starts a new timer ticking once a second with the remaining count;
        // only the latest one is kept in countDownTimer.
        countDownTimer = CountDownUtils.createTimer(count, 1, TimeUnit.SECONDS, new CountDownUtils.OnCountDownTimerListener() {
            @Override
            public void onTick(long remainCount) {
                updateResendButton((int) remainCount);
            }

            @Override
            public void onFinish() {
                updateResendButton(0);
            }
        });
        countDownTimer.start();
    }

    /**
     * A positive count shows, for example, 30s重发 in grey and disabled; zero or less re-enables the
     * button with the 重新发送 label and clears its background.
     */
    private void updateResendButton(int count) {
        if (count > 0) {
            resendButton.setText(count + "s重发");
            resendButton.setTextColor(Color.parseColor("#ff999999"));
            resendButton.setEnabled(false);
        } else {
            resendButton.setText("重新发送");
            resendButton.setTextColor(Color.parseColor("#ffffb200"));
            resendButton.setBackground(null);
            resendButton.setEnabled(true);
        }
    }

    private void resendCode() {
        // Disabled at once so repeated taps can't send again before the presenter answers;
        // onSendCodeSuccess or onSendCodeFail then restart the countdown.
        resendButton.setEnabled(false);
        codeEdit.clearText();
        ((PhoneLoginPresenter) mPresenter).requestSmsCode(mobile, area);
    }

    private void submitCode(String code) {
        AccountEventReporter.reportClickDetail("phone_login_click", "mobile_phone");
        ((PhoneLoginPresenter) mPresenter).login(mobile, area, code);
    }

    @Override
    public void onSendCodeSuccess(String phone, String area, int retryTime) {
        startCountDown(retryTime);
    }

    @Override
    public void onSendCodeFail(int code, String error) {
        toast(error);
        // After a failed send, the countdown restarts from the presenter's RESEND_SECONDS instead
        // of a server value.
        startCountDown(PhoneLoginPresenter.RESEND_SECONDS);
    }

    @Override
    public void onLoginSuccess(User user) {
        AccountEventReporter.reportLoginResult("mobile_phone", true, 0);
        // Only types 1, 2 and 3 log an event; any other type still reaches onLoginSuccess below.
        if (1 == operationType) {
            PageStater.V1.onEvent("login_success", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(),
                    "manual");
        } else if (2 == operationType) {
            PageStater.V1.onEvent("bind_success", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(),
                    "manual");
        } else if (3 == operationType) {
            PageStater.V1.onEvent("switch_success", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(),
                    "manual");
        }
        AccountServiceImpl.getInstance().onLoginSuccess(user, operationType);
        close();
    }

    @Override
    public void onLoginFail(int code, String error) {
        AccountEventReporter.reportLoginResult("mobile_phone", false, code);

        if (1 == operationType) {
            PageStater.V1.onEvent("login_fail", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(),
                    "manual", code, 6L);
        } else if (2 == operationType) {
            PageStater.V1.onEvent("bind_fail", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(),
                    "manual", code, 6L);
        } else if (3 == operationType) {
            PageStater.V1.onEvent("switch_fail", LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(),
                    "manual", code, 6L);
        }
        toast(error);
        // Clears the entered code after the error toast so a new code can be typed.
        codeEdit.clearText();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }
}
