/*
 * Picks, builds and shows the real-name verification dialog for an integer code.
 * shouldShowRealNameDialog is the gate: it needs the user to be a visitor or the code to be
 * TYPE_CREATE_GUEST_FAIL, and it needs the code to be a trigger code or
 * KEY_TYPE_REAL_NAME_INVOKE_OUTER. showRealNameDialog gets a DialogConfig from buildDialog, which
 * chooses the closable active dialog for the outer-invoke code and the non-closable passive dialog
 * otherwise and logs a show event, then passes its params and listener to StandardFragmentDialog.
 * Each listener handles the enhance button itself by opening a one-key switch or bind page, and
 * forwards the second button (and close, on the active dialog) to the caller's delegate after
 * logging.
 */
package com.ss.union.game.sdk.realname;

import android.text.TextUtils;

import com.ss.union.game.sdk.account.fragment.oneKey.OneKeyBindFragment;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeySwitchFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

public class RealNameDialogs {

    /**
     * 作用：通过code，判断需要展示哪个弹窗，并初始化弹窗的回调
     */
    public static void showRealNameDialog(int code, final StandardDialogListenerAdapter delegate) {
        // buildDialog logs the show event as a side effect, so the event is reported before
        // StandardFragmentDialog.show is called.
        DialogConfig dialogConfig = buildDialog(code,delegate);
        StandardFragmentDialog.show(dialogConfig.params, dialogConfig.listener);
    }


    /**
     * 根据登录状态和code，判断是否应该展示弹窗
     * @param code 实名code
     */
    public static boolean shouldShowRealNameDialog(int code) {
        boolean isVisitor = LGAccountDataUtil.isVisitor();//是否是游客
        boolean isActivePage = code == RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER;
        boolean isLoginPage = code == RealNameFragment.TYPE_CREATE_GUEST_FAIL;

        // Example: a logged-in non-visitor with TYPE_CREATE_GUEST_FAIL passes here through
        // isLoginPage and again through isRealNameTriggerCode, so the result is true. The same
        // user with KEY_TYPE_REAL_NAME_INVOKE_OUTER fails here, so the result is false.
        boolean isVisitorOpenPage = isVisitor || isLoginPage;
        return isVisitorOpenPage && (isRealNameTriggerCode(code) || isActivePage);
    }


    /**
     * 通过code判断需要展示哪个弹窗，并初始化弹窗的回调
     */
    private static DialogConfig buildDialog(int code, final StandardDialogListenerAdapter delegate) {
        DialogConfig dialogConfig;
        // Every code other than the outer-invoke one gets the passive dialog, including codes that
        // shouldShowRealNameDialog would reject, so callers are expected to check that first.
        if (code == RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER) {
            dialogConfig = createActiveDialog(delegate);
            RealNameLogEvent.reportShow(RealNameLogEvent.REAL_NAME_EVENT_VALUE_CHOSE_ZHUDONG);
        } else {
            dialogConfig = createPassiveDialog(code, delegate);
            RealNameLogEvent.reportShow(RealNameLogEvent.REAL_NAME_EVENT_VALUE_CHOSE_BEIDONG);
        }
        return dialogConfig;
    }

    /**
     * 主动拉起实名时的弹窗，可关闭，关闭即实名失败
     */
    private static DialogConfig createActiveDialog(final StandardDialogListenerAdapter delegate) {
        StandardDialogParams dialogParams = new StandardDialogParams();
        // The close button is enabled and the back button disabled, so closing is the only dismiss
        // path this dialog handles, through onCloseClick below.
        dialogParams.setCloseBtnEnable(true)
                .setBackBtnEnable(false)
                .setWeaknessBtnEnable(true)
                .setDescription(ResourceUtils.getString("lg_login_and_real_name_dialog_description_outer_invoke"))
                .setTitle(ResourceUtils.getString("lg_login_and_real_name_dialog_to_auth"))
                .setEnhanceBtnText(ResourceUtils.getString("lg_login_and_real_name_dialog_to_login"))
                .setWeaknessBtnText(ResourceUtils.getString("lg_login_and_real_name_dialog_continue_auth"));

        StandardDialogListenerAdapter listener = new StandardDialogListenerAdapter() {
            @Override
            public boolean onEnhanceBtnClick(BaseFragment fragment) {
                RealNameLogEvent.reportShow(RealNameLogEvent.REAL_NAME_EVENT_VALUE_LOGIN_ZHUDONG);
                // An empty or null open id means there is no account, so the switch page is
                // opened; otherwise the bind page is opened. The delegate is not consulted for
                // this button, and true is returned in both branches.
                if (TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
                    OneKeySwitchFragment.launch(fragment, false); // 用在没有账号的情况
                } else {
                    OneKeyBindFragment.launch(fragment, false); // 有账号的情况，可以用来绑定
                }
                return true;
            }

            @Override
            public boolean onWeaknessBtnClick(BaseFragment fragment) {
                RealNameLogEvent.reportShow(RealNameLogEvent.REAL_NAME_EVENT_VALUE_WINDOW_ZHUDONG);
                return delegate.onWeaknessBtnClick(fragment);
            }

            @Override
            public boolean onCloseClick(BaseFragment fragment) {
                // Failure is reported globally with code -1004 before the delegate runs, so it is
                // recorded whatever the delegate then returns.
                LGRealNameManagerImpl.getInstance().globalRealNameFail(-1004, "取消实名认证");
                return delegate.onCloseClick(fragment);
            }
        };

        return new DialogConfig(dialogParams, listener);
    }


    /**
     * 被动触发实名时的弹窗，不可关闭
     */
    private static DialogConfig createPassiveDialog(final int code, final StandardDialogListenerAdapter delegate) {
        StandardDialogParams dialogParams = new StandardDialogParams();

        // Unlike the active dialog, close is disabled and no onCloseClick override is given. The
        // second button shows the same to-auth text as the title instead of the continue-auth
        // text.
        dialogParams.setCloseBtnEnable(false)
                .setBackBtnEnable(false)
                .setWeaknessBtnEnable(true)
                .setTitle(ResourceUtils.getString("lg_login_and_real_name_dialog_to_auth"))
                .setDescription(ResourceUtils.getString("lg_login_and_real_name_dialog_description_outer_invoke"))
                .setWeaknessBtnText(ResourceUtils.getString("lg_login_and_real_name_dialog_to_auth"))
                .setEnhanceBtnText(ResourceUtils.getString("lg_login_and_real_name_dialog_to_login"));

        StandardDialogListenerAdapter listener = new StandardDialogListenerAdapter() {
            @Override
            public boolean onEnhanceBtnClick(BaseFragment fragment) {

                if (TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
                    OneKeySwitchFragment.launch(fragment, false); // 用在没有账号的情况
                } else {
                    OneKeyBindFragment.launch(fragment, false); // 有账号的情况，可以用来绑定
                }


                // Here the login event is logged after the page is launched, while the active
                // dialog logs before launching.
                RealNameLogEvent.reportShow(RealNameLogEvent.REAL_NAME_EVENT_VALUE_LOGIN_BEIDONG);
                return true;
            }

            @Override
            public boolean onWeaknessBtnClick(BaseFragment fragment) {
                RealNameLogEvent.reportShow(RealNameLogEvent.REAL_NAME_EVENT_VALUE_WINDOW_BEIDONG);
                return delegate.onWeaknessBtnClick(fragment);
            }
        };
        return new DialogConfig(dialogParams, listener);
    }


    /**
     * Pairs the dialog parameters with their listener so buildDialog can return both;
     * showRealNameDialog reads the package-private fields directly.
     */
    static class DialogConfig {
        StandardDialogParams params;
        StandardDialogListenerAdapter listener;

        public DialogConfig(StandardDialogParams params, StandardDialogListenerAdapter listener) {
            this.params = params;
            this.listener = listener;
        }
    }

    private static boolean isRealNameTriggerCode(int code) {
        // TYPE_CREATE_GUEST_FAIL is listed here too, which is why it satisfies both conditions of
        // shouldShowRealNameDialog on its own.
        return code == RealNameFragment.TYPE_TEENAGER_ANTI_ADDI
                || code == RealNameFragment.KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER
                || code == RealNameFragment.KEY_TYPE_VISITOR_TIME_LIMITED
                || code == RealNameFragment.TYPE_CREATE_GUEST_FAIL
                ;
    }

}
