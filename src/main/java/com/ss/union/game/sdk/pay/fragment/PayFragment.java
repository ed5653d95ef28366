package com.ss.union.game.sdk.pay.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.common.webview.SSWebSettings;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.remote.PayRemoteClient;

/**
 * 收银台：打开订单的收银台地址，关闭时向支付服务端查询订单的支付结果
 */
public class PayFragment extends BaseFragment<LGPayCallback, BasePresenter> {

    private static final String KEY_PAY_URL = "pay_url";
    private static final String KEY_ORDER_ID = "order_id";

    private String payUrl;
    private String orderId;
    private WebView webView;
    private View closeButton;

    public static void show(String payUrl, String orderId, String payParams, LGPayCallback callback) {
        show(new PayFragment(), payUrl, orderId, callback);
    }

    static void show(PayFragment fragment, String payUrl, String orderId, LGPayCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PAY_URL, payUrl);
        bundle.putString(KEY_ORDER_ID, orderId);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        new OperationBuilder(fragment)
                .animation(OperationBuilder.Animation.BOTTOM)
                .show();
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        if (arguments == null) {
            return false;
        }
        payUrl = arguments.getString(KEY_PAY_URL);
        orderId = arguments.getString(KEY_ORDER_ID);
        return true;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_pay";
    }

    @Override
    protected void initView() {
        webView = findViewById("lg_pay_web_view");
        closeButton = findViewById("lg_pay_close");
        SSWebSettings.with(getActivity())
                .enableHardwareAcceleration(true)
                .apply(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButton.setEnabled(false);
                LogUtils.log("pay cashier closed, query result of order " + orderId);
                PayRemoteClient.queryPayResult(orderId, new LGPayCallback() {
                    @Override
                    public void onPayResult(int code, String msg) {
                        close();
                        if (getCallback() != null) {
                            getCallback().onPayResult(code, msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void loadData() {
        webView.loadUrl(payUrl);
    }
}
