package com.ss.union.game.sdk.pay.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.pay.callback.PayTipsForUnnamedCallback;

/**
 * 支付前需要实名的提示：去实名(实名页，来源为支付)或取消
 */
public class PayTipsForUnnamedFragment extends BaseFragment<PayTipsForUnnamedCallback, BasePresenter> {

    public static void show(PayTipsForUnnamedCallback callback) {
        PayTipsForUnnamedFragment fragment = new PayTipsForUnnamedFragment();
        fragment.setCallback(callback);
        new OperationBuilder(fragment).show();
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_pay_tips";
    }

    @Override
    protected void initView() {
        ((TextView) findViewById("lg_pay_tips_content")).setText(ResourceUtils.getString("lg_pay_tips_unnamed"));
        ((TextView) findViewById("lg_pay_tips_confirm")).setText(ResourceUtils.getString("lg_pay_tips_go_real_name"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById("lg_pay_tips_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PayTipsForUnnamedCallback callback = getCallback();
                navigation(RealNameFragment.newInstance(RealNameFragment.KEY_TYPE_FROM_PAY, true, new LGRealNameCallback() {
                    @Override
                    public void onSuccess(boolean isServer, boolean isAdult) {
                        callback.onSuccess(isServer, isAdult);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onCancel();
                    }
                }));
            }
        });
        findViewById("lg_pay_tips_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                getCallback().onCancel();
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
