package com.ss.union.game.sdk.pay.fragment;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.pay.callback.PayTipsForUnnamedCallback;

/**
 * 支付前需要实名的提示（标准弹窗）：去实名(实名页，来源为支付)或取消
 */
public class PayTipsForUnnamedFragment {

    public static void show(final PayTipsForUnnamedCallback callback) {
        StandardDialogParams params = new StandardDialogParams()
                .setWeaknessBtnEnable(true)
                .setTitle(ResourceUtils.getString("lg_pay_tips_title"))
                .setDescription(ResourceUtils.getString("lg_pay_tips_unnamed"))
                .setEnhanceBtnText(ResourceUtils.getString("lg_pay_tips_go_real_name"))
                .setWeaknessBtnText(ResourceUtils.getString("lg_pay_tips_cancel"));
        StandardFragmentDialog.show(params, new StandardDialogListenerAdapter() {
            @Override
            public boolean onEnhanceBtnClick(BaseFragment fragment) {
                fragment.navigation(RealNameFragment.newInstance(RealNameFragment.KEY_TYPE_FROM_PAY, true, new LGRealNameCallback() {
                    @Override
                    public void onSuccess(boolean isServer, boolean isAdult) {
                        callback.onSuccess(isServer, isAdult);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onCancel();
                    }
                }));
                return true;
            }

            @Override
            public boolean onWeaknessBtnClick(BaseFragment fragment) {
                fragment.close();
                callback.onCancel();
                return true;
            }
        });
    }
}
