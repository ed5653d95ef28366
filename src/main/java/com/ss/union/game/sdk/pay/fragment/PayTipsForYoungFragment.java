package com.ss.union.game.sdk.pay.fragment;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;
import com.ss.union.game.sdk.pay.callback.PayTipsForYoungCallback;

/**
 * 未成年人支付受限的提示（标准弹窗）
 */
public class PayTipsForYoungFragment {

    public static void show(final PayTipsForYoungCallback callback) {
        StandardDialogParams params = new StandardDialogParams()
                .setTitle(ResourceUtils.getString("lg_pay_tips_title"))
                .setDescription(ResourceUtils.getString("lg_pay_tips_young"))
                .setEnhanceBtnText(ResourceUtils.getString("lg_pay_tips_known"));
        StandardFragmentDialog.show(params, new StandardDialogListenerAdapter() {
            @Override
            public boolean onEnhanceBtnClick(BaseFragment fragment) {
                fragment.close();
                callback.onClose();
                return true;
            }
        });
    }
}
