/*
 * Shows the real-name verification dialog, checks the name and ID entry as the user types, and
 * submits it for either the logged-in account or the device. show and newInstance pack the window
 * type and close-button flag into the arguments, initArgument resolves them, and initView and
 * initListener bind the views, wire the listeners and report the window-show event. Both text
 * watchers keep nameEmpty and idInvalid current, and updateSubmitState enables submit only when
 * both are false. Submit goes to RealNamePresenter, which answers through the RealNameView
 * callbacks. Success or a close ends the dialog after notifying the caller's LGRealNameCallback
 * and LGRealNameManagerImpl, while other failures keep it open with an error message.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SpannableStringUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.device.DeviceRealNameHelper;
import com.ss.union.game.sdk.core.realName.presenter.RealNameContract;
import com.ss.union.game.sdk.core.realName.presenter.RealNamePresenter;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;

import java.util.HashMap;
import java.util.Map;

public class RealNameFragment extends BaseFragment<LGRealNameCallback, RealNamePresenter> implements RealNameContract.RealNameView {
    /**
     * Window types stored under BUNDLE_KEY_TYPE. RealNameLogEvent maps each one to a report code,
     * so a new type needs an entry there before its close click can be logged.
     */
    public static final int TYPE_DEVICE_REAL_NAME_AFTER_INIT = 100;
    public static final int TYPE_ACCOUNT_REAL_NAME_ALTER_LOGIN = 101;
    public static final int TYPE_AFTER_GUEST_LOGIN = 102;
    public static final int TYPE_CREATE_GUEST_FAIL = 103;
    public static final int KEY_TYPE_VISITOR_TIME_LIMITED = 104;
    public static final int KEY_TYPE_22_POINT_REAL_NAME_TEENAGER = 106;
    public static final int KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER = 107;
    /**
     * 未成年人防沉迷截断，需要实名拦截时的【类型】
     */
    public static final int TYPE_TEENAGER_ANTI_ADDI = 105;

    /**
     * 来源于其他游戏接口，需要实名认证
     */
    public static final int KEY_TYPE_REAL_NAME_INVOKE_OUTER = 108;

    public static final int KEY_TYPE_FROM_PAY = 109;

    /**
     * Arguments for updateIdInputState; any other value leaves the ID field untouched.
     */
    private static final int STATE_NORMAL = 2;
    private static final int STATE_ERROR = 1;
    private static final String ID_LENGTH_ERROR_MSG = "身份证长度不能超过18位！";
    private static final String ID_FORMAT_ERROR_MSG = "填写格式不正确";

    private static final String ILLEGAL_CHARACTER_MSG = "身份证有非法字符！";
    //对应 Bundle 的标识
    private static final String BUNDLE_KEY_TYPE = "key_bundle_type";
    private static final String BUNDLE_KEY_SHOW_CLOSE_BTN = "key_show_close_btn";

    View rootView;
    LinearLayout formLayout;
    View backButton;
    View closeButton;
    View nameClearButton;
    View idClearButton;
    EditText nameEditText;
    EditText idEditText;
    TextView nameErrorText;
    TextView idErrorText;
    TextView nextButton;
    TextView messageText;
    ProgressBar loadingBar;
    FrameLayout submitLayout;
    private CheckBox privacyCheckBox;
    private TextView privacyText;
    private KeyboardUtils.KeyboardObserver keyboardObserver;

    /**
     * Read from the arguments in initArgument; it stays 0 when the argument is missing, which
     * matches no type constant.
     */
    private int bundleType;
    /**
     * Final value is decided in initArgument and applied to closeButton in initListener.
     */
    private boolean showCloseButton = true;
    /**
     * Both start true so the submit button begins disabled; the text watchers and
     * updateIdInputState keep them in step with the inputs.
     */
    boolean nameEmpty = true;
    boolean idInvalid = true;

    /**
     * Always asks for a close button; initArgument may still hide it based on the anti-addiction
     * config.
     */
    public static void show(int bundleType, LGRealNameCallback realNameCallback) {
        RealNameFragment fragment = newInstance(bundleType, true, realNameCallback);
        new OperationBuilder(fragment).show();
    }

    /**
     * The type and close flag travel in the arguments Bundle and are read back by initArgument,
     * while the callback is held on the fragment itself.
     */
    public static RealNameFragment newInstance(int bundleType, boolean showCloseButton, LGRealNameCallback realNameCallback) {
        Bundle bundle = new Bundle();
        RealNameFragment fragment = new RealNameFragment();
        bundle.putInt(BUNDLE_KEY_TYPE, bundleType);
        bundle.putBoolean(BUNDLE_KEY_SHOW_CLOSE_BTN, showCloseButton);
        fragment.setArguments(bundle);
        fragment.setCallback(realNameCallback);
        return fragment;
    }

    @Override
    protected RealNamePresenter initPresenter() {
        return new RealNamePresenter();
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            bundleType = bundle.getInt(BUNDLE_KEY_TYPE, bundleType);
            if (bundleType == KEY_TYPE_REAL_NAME_INVOKE_OUTER) {
                showCloseButton = true;
            } else if (!bundle.getBoolean(BUNDLE_KEY_SHOW_CLOSE_BTN, true)) {
                showCloseButton = false;
            } else {
                boolean isLogin = !ConfigManager.LoginConfig.isNoUserLogin(); // 登录后
                if (isLogin) {
                    // 使用登录账号时的逻辑
                    showCloseButton = GameOptionConfig.GameOption.AntiAddiction.Account.isRealNameWindowCanClose();
                } else {
                    // 使用未登录设备时的逻辑
                    showCloseButton = GameOptionConfig.GameOption.AntiAddiction.Device.isRealNameWindowCanClose();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        rootView = findViewById("root_view");
        formLayout = findViewById("lg_rl_ll");
        closeButton = findViewById("lg_rl_close");
        nameClearButton = findViewById("lg_name_del_iv");
        idClearButton = findViewById("lg_card_del_iv");
        nameEditText = findViewById("lg_rl_name_et");
        idEditText = findViewById("lg_rl_card_et");
        idErrorText = findViewById("lg_card_error_tv");
        nameErrorText = findViewById("lg_name_error_tv");
        nextButton = findViewById("lg_rl_next");
        loadingBar = findViewById("lg_rl_loading");
        submitLayout = findViewById("lg_submit_fl");
        messageText = findViewById("real_name_msg_tv");
        backButton = findViewById("lg_real_name_back");
        privacyCheckBox = findViewById("lg_privacy_checkbox");
        UIUtils.expandClickRegion(privacyCheckBox, 36);
        privacyText = findViewById("lg_real_name_privacy_container");
        // The span covers characters 0 to 6, the whole six-character label, so any tap on it opens
        // the identity protocol. The empty updateDrawState stops ClickableSpan from applying its
        // default link color and underline, leaving only the underline set here.
        privacyText.setText(
                SpannableStringUtils.create("认证服务协议")
                        .setUnderLine(0, 6)
                        .setClickable(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                LGPrivacyPolicyManager.openIdentifyProtocol(RealNameFragment.this);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                            }
                        }, 0, 6)
                        .makeText());
        // A transparent highlight avoids a colored flash when the span is tapped, and
        // LinkMovementMethod is what lets the ClickableSpan receive clicks at all.
        privacyText.setHighlightColor(Color.parseColor("#00000000"));
        privacyText.setMovementMethod(new LinkMovementMethod());
        reportWindowShow();
    }

    /**
     * Logs the passive show event only when the game did not request the window itself. A
     * logged-in guest, a logged-in non-guest and a device with no login each send a different
     * value.
     */
    private void reportWindowShow() {
        boolean invokedByGame = bundleType == KEY_TYPE_REAL_NAME_INVOKE_OUTER;
        if (LGAccountDataUtil.isLogined()) {
            if (!invokedByGame) {
                if (LGAccountDataUtil.isVisitor()) {
                    RealNameLogEvent.accountGuestRealNameWindowShowBeiDong();
                } else {
                    RealNameLogEvent.accountNonGuestRealNameWindowShowBeiDong();
                }
            }
        } else {
            if (!invokedByGame) {
                RealNameLogEvent.deviceRealNameWindowShowBeiDong();
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {
        nameClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nameEditText != null) {
                    nameEditText.setText("");
                }
            }
        });

        idClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (idEditText != null) {
                    idEditText.setText("");
                }
            }
        });

        // Runs before any watcher fires, so the button starts disabled while nameEmpty and
        // idInvalid are still true.
        updateSubmitState();

        // Gaining focus clears any ID error styling and recomputes idInvalid from the current
        // text, so an earlier error disappears when the user returns to the field.
        idEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    updateIdInputState(STATE_NORMAL, null);
                    // 实名认证身份证号输入埋点
                    RealNameLogEvent.realNameWindowIDNumberInputClick();
                }
            }
        });

        idEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only lengths 15 and 18, and lengths over 18, change the error display. At 15 or
                // 18 the format error shows unless isLegalId passes, and over 18 the length error
                // shows. Any other length updates idInvalid alone and leaves the previous display.
                // For example, 17 digits followed by x clears the error at 18, and deleting back
                // to 17 keeps it clear but blocks submit.
                String idNumber = idEditText.getText().toString();

                if (!TextUtils.isEmpty(idNumber)) {
                    int len = idNumber.length();
                    // Set before the length branches, so a length with no visual update, such as
                    // 16, still blocks submit.
                    idInvalid = !isLegalId(idNumber);
                    if (len > 0) {
                        if (len >= 15) {
                            if (len == 15 || len == 18) {
                                if (!isLegalId(idNumber)) {
                                    updateIdInputState(STATE_ERROR, ID_FORMAT_ERROR_MSG);
                                } else {
                                    updateIdInputState(STATE_NORMAL, null);
                                }
                            } else if (len > 18) {
                                updateIdInputState(STATE_ERROR, ID_LENGTH_ERROR_MSG);
                            }
                        }
                        if (idClearButton != null) {
                            if (idClearButton.getVisibility() == View.GONE) {
                                idClearButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // An emptied field resets to normal styling, which leaves idInvalid true, and
                    // hides the clear button.
                    updateIdInputState(STATE_NORMAL, null);
                    if (idClearButton != null) {
                        if (idClearButton.getVisibility() == View.VISIBLE) {
                            idClearButton.setVisibility(View.GONE);
                        }
                    }
                }
                // Re-evaluated after every edit, including the programmatic clear from
                // idClearButton.
                updateSubmitState();
            }
        });

        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    //实名认证输入姓名埋点
                    RealNameLogEvent.realNameWindowNameInputClick();
                }
            }
        });

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // nameEmpty tracks only whether any text is present; the name content is not
                // otherwise checked.
                if (editable != null) {
                    if (editable.length() > 0) {
                        if (nameClearButton != null) {
                            if (nameClearButton.getVisibility() == View.GONE) {
                                nameClearButton.setVisibility(View.VISIBLE);
                            }
                        }
                        nameEmpty = false;
                    } else {
                        if (nameClearButton != null) {
                            if (nameClearButton.getVisibility() == View.VISIBLE) {
                                nameClearButton.setVisibility(View.GONE);
                            }
                        }
                        nameEmpty = true;
                    }
                } else {
                    if (nameClearButton != null) {
                        if (nameClearButton.getVisibility() == View.VISIBLE) {
                            nameClearButton.setVisibility(View.GONE);
                        }
                    }
                    nameEmpty = true;
                }
                updateSubmitState();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The -1004 failure reaches the callback and the global manager before the close
                // click is logged with this window's report code.
                exitWithResult(-1004, true);
                // 实名认证关闭按钮埋点
                RealNameLogEvent.closeRealNameWindow(bundleType);
                close();
            }
        });

        // Until the privacy box is checked, submission is refused with a toast, and in that case
        // no submit event is logged.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkPrivacyChecked()) {
                    return;
                }
                // 实名认证提交按钮点击埋点
                RealNameLogEvent.realNameWindowSubmitClick();
                submitRealName();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back sends the same unnamed status event but calls back() instead of notifying
                // the callback or global manager.
                exitWithResult(-1004, false);
            }
        });
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        backButton.setVisibility(canShowBack()? View.VISIBLE : View.GONE);
        showPayMessage();

        // Registered here and released in onDestroyView.
        keyboardObserver = KeyboardUtils.observeKeyboard(getActivity(), new KeyboardUtils.OnKeyboardChangeListener() {
            @Override
            public void keyboardShow(int height) {
                // 弹起键盘的同时 调整布局 保证整个弹窗可见
                if (rootView != null) {
                    // Scrolls up 85dp only when the current offset is below half of that, so a
                    // repeated show event does not scroll twice. From 0 it moves to 85dp, a second
                    // event at 85dp does nothing, and keyboardHide returns to 0.
                    if (rootView.getScrollY() < UIUtils.dip2Px(85.0F) / 2) {
                        rootView.scrollBy(0, UIUtils.dip2Px(85.0F));
                    }
                }
            }

            @Override
            public void keyboardHide(int height) {
                // 收起键盘的同时 恢复布局
                if (rootView != null) {
                    rootView.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (keyboardObserver != null) {
            keyboardObserver.release();
        }
    }

    private void showPayMessage() {
        // Only payment-triggered windows replace the message text; other windows keep the layout's
        // default.
        if (bundleType == KEY_TYPE_FROM_PAY) {
            messageText.setText(ResourceUtils.getString("lg_tt_ss_real_name_msg_for_pay"));
        }
    }

    private void updateSubmitState() {
        // Submit is enabled only when both fields have text, nameEmpty is false and idInvalid is
        // false; nextButton follows the same enabled state.
        if (TextUtils.isEmpty(nameEditText.getText().toString()) || TextUtils.isEmpty(idEditText.getText().toString()) || nameEmpty || idInvalid) {
            if (submitLayout != null) {
                submitLayout.setEnabled(false);
                nextButton.setEnabled(false);
            }
        } else {
            if (submitLayout != null) {
                submitLayout.setEnabled(true);
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * Upper-casing first lets a lowercase x pass. The ID must be exactly 15 digits, or 17 digits
     * followed by a digit or X, so a 16-digit string or 17 digits plus Y fails.
     */
    public static boolean isLegalId(String id) {
        return id.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
    }

    private void updateIdInputState(int state, String errorMsg) {
        // Returns without changes until initView has bound both views.
        if (idEditText == null || idErrorText == null) {
            return;
        }
        switch (state) {
            case STATE_ERROR:
                // An empty message only switches the background and marks the ID invalid, leaving
                // any existing error text as it is.
                if (!TextUtils.isEmpty(errorMsg)) {
                    idErrorText.setVisibility(View.VISIBLE);
                    idErrorText.setText(errorMsg);
                }
                idEditText.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_real_name_input_error"));
                idInvalid = true;
                break;
            case STATE_NORMAL:
                if (idErrorText.getVisibility() == View.VISIBLE) {
                    idErrorText.setVisibility(View.GONE);
                }
                idEditText.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_selector_real_name_input"));
                // Normal styling does not make the ID valid by itself; validity is recomputed from
                // the text.
                idInvalid = !isLegalId(idEditText.getText().toString());
                break;
            default:
        }
    }

    /**
     * Every exit, whether closing or going back, first sends a realname_status event with value
     * unnamed. With close true, the code and its message go to LGRealNameManagerImpl and then the
     * callback, and the dialog closes. Otherwise it only goes back.
     */
    private void exitWithResult(int code, boolean close) {
        // 实名认证结果埋点
        Map<String, String> map = new HashMap<>();
        map.put("realname_status", "unnamed");
        PageStater.onEvent(RealNameLogEvent.REAL_NAME_EVENT_TYPE_VALUE, map);
        if (close) {
            LGRealNameManagerImpl.getInstance().globalRealNameFail(code, getErrorMessage(code));
            if (getCallback() != null) {
                getCallback().onFail(code, getErrorMessage(code));
            }
            close();
        } else {
            back();
        }
    }

    private void submitRealName() {
        // Shows the spinner and disables submit so a second tap cannot send again while the
        // request runs; the success or failure handler restores the button.
        loadingBar.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        submitLayout.setEnabled(false);
        hideKeyboard();
        String name = nameEditText.getText().toString();
        String id = idEditText.getText().toString();
        // The account or device request is chosen by login state at submit time, not by window
        // type.
        if (LGAccountDataUtil.isLogined()) {
            verifyAccountRealName(id, name);
        } else {
            verifyDeviceRealName(id, name);
        }
    }

    private void verifyDeviceRealName(String identifyID, String name) {
        mPresenter.requestDeviceRealName(identifyID, name);
    }

    @Override
    public void onDeviceRealNameSuccess(boolean isServer, boolean isAdult) {
        handleRealNameSuccess(isServer, isAdult);
        DeviceRealNameHelper.onRealNameSuccess(isAdult);
    }

    @Override
    public void onDeviceRealNameFailure(int code, String msg) {
        handleRealNameFailure(code, msg);
    }

    private void verifyAccountRealName(String identifyID, String name) {
        mPresenter.requestAccountRealName(identifyID, name);
    }

    @Override
    public void onAccountRealNameSuccess(boolean isServer, boolean isAdult) {
        handleRealNameSuccess(isServer, isAdult);
    }

    @Override
    public void onAccountRealNameFailure(int code, String msg) {
        handleRealNameFailure(code, msg);
    }

    /**
     * isServer gates only the analytics event; the callback, global manager and close run either
     * way.
     */
    private void handleRealNameSuccess(boolean isServer, boolean isAdult) {
        if (isServer) {
            // 实名认证通过埋点
            RealNameLogEvent.reportRealNameSuccess(isAdult);
        }
        loadingBar.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        if (getCallback() != null) {
            getCallback().onSuccess(isServer, isAdult);
        }
        LGRealNameManagerImpl.getInstance().globalRealNameSuccess(isServer, isAdult);
        close();
    }

    /**
     * The failure is always logged with its numeric code, then updateSubmitState re-enables submit
     * if the inputs still qualify. Code 40001 closes the dialog as a failure. Any other code keeps
     * it open and shows the server message, or the local text from getErrorMessage when that
     * message is empty. For example, 41000 without a message shows the daily-limit text.
     */
    private void handleRealNameFailure(int code, String msg) {
        // 实名认证失败埋点
        RealNameLogEvent.reportRealNameFail("" + code);
        loadingBar.setVisibility(View.GONE);
        idErrorText.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        updateSubmitState();
        // 40001：该账号已经完成实名认证
        if (code == 40001) {
            exitWithResult(code, true);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                idErrorText.setText(msg);
            } else {
                idErrorText.setText(getErrorMessage(code));
            }
        }
    }

    /**
     * Returns false and shows a toast when unchecked, and the caller then stops before logging or
     * submitting.
     */
    private boolean checkPrivacyChecked() {
        if (!privacyCheckBox.isChecked()) {
            ToastUtils.getInstance().toast("阅读并同意底部协议才可进行实名认证");
            return false;
        }
        return true;
    }

    /**
     * Local fallback texts keyed by failure code. -1004 is the cancel code used by the close and
     * back buttons, and any unlisted code gets the generic server-error text.
     */
    private static String getErrorMessage(int failCode) {
        switch (failCode) {
            case -1004:
                return "取消实名认证";
            case 40000:
                return "不能对游客账号进行实名";
            case 40001:
                return "该账号已经完成实名认证";
            case 40003:
                return "实名认证失败";
            case 41000:
                return "当天实名认证次数达到限制";
            case 40002:
                return "身份证号不合法";
            case 4:
                return "参数错误";
            case 10002:
                return "自动登录token不合法";
            default:
                return "服务器出错,请稍后重试";
        }
    }

    @Override
    protected String getLayoutName() {
        // Layout resource looked up by name rather than by a generated id.
        return "lg_fragment_real_name_authentication";
    }
}
