package com.ss.union.game.sdk.pay.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.pay.callback.CheckoutPayModeCallBack;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

/**
 * 选择支付方式：小鱼币支付或其他方式支付；关闭即取消支付
 */
public class GalaxyPayFragment extends BaseFragment<LGPayCallback, BasePresenter> {

    private static final String KEY_MONEY = "money";
    private static final String KEY_ACTUAL_AMOUNT = "actual_amount";

    private CheckoutPayModeCallBack payModeCallBack;
    private int money;
    private int actualAmount;
    private View galaxyButton;
    private View nativeButton;
    private View closeButton;

    public static void show(String orderInfo, int money, int actualAmount, LGPayCallback callback, CheckoutPayModeCallBack payModeCallBack) {
        GalaxyPayFragment fragment = new GalaxyPayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MONEY, money);
        bundle.putInt(KEY_ACTUAL_AMOUNT, actualAmount);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        fragment.payModeCallBack = payModeCallBack;
        new OperationBuilder(fragment)
                .animation(OperationBuilder.Animation.BOTTOM)
                .show();
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        if (arguments == null) {
            return false;
        }
        money = arguments.getInt(KEY_MONEY);
        actualAmount = arguments.getInt(KEY_ACTUAL_AMOUNT);
        return true;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_galaxy_pay";
    }

    @Override
    protected void initView() {
        galaxyButton = findViewById("lg_galaxy_pay_btn");
        nativeButton = findViewById("lg_galaxy_pay_native_btn");
        closeButton = findViewById("lg_galaxy_pay_close");
        TextView info = findViewById("lg_galaxy_pay_info");
        info.setText(String.format(ResourceUtils.getString("lg_galaxy_pay_info"), actualAmount, money));
        galaxyButton.setEnabled(money >= actualAmount);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        galaxyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                payModeCallBack.onCheckoutGalaxyPayMode();
            }
        });
        nativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                payModeCallBack.onCheckoutNativePayMode();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                getCallback().onPayResult(104, ResourceUtils.getString("lg_pay_cancel"));
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
