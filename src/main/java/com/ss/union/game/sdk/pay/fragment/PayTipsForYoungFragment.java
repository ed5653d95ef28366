package com.ss.union.game.sdk.pay.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.pay.callback.PayTipsForYoungCallback;

/**
 * 未成年人支付受限的提示
 */
public class PayTipsForYoungFragment extends BaseFragment<PayTipsForYoungCallback, BasePresenter> {

    public static void show(PayTipsForYoungCallback callback) {
        PayTipsForYoungFragment fragment = new PayTipsForYoungFragment();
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
        ((TextView) findViewById("lg_pay_tips_content")).setText(ResourceUtils.getString("lg_pay_tips_young"));
        ((TextView) findViewById("lg_pay_tips_confirm")).setText(ResourceUtils.getString("lg_pay_tips_known"));
        findViewById("lg_pay_tips_cancel").setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById("lg_pay_tips_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                getCallback().onClose();
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
