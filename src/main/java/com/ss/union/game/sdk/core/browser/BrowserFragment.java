package com.ss.union.game.sdk.core.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.IPresenter;

/**
 * 网页页面（用户协议、隐私政策等）
 */
public class BrowserFragment extends BaseFragment<Object, IPresenter> {
    private static final String BUNDLE_KEY_URL = "key_url";
    private static final String BUNDLE_KEY_TITLE = "key_title";
    private static final String BUNDLE_KEY_SHOW_CLOSE_BTN = "key_show_close_btn";

    private String url;
    private String title;
    private boolean showCloseButton;

    private WebView webView;
    private View backButton;
    private View closeButton;
    private TextView titleText;

    public static BrowserFragment newInstance(String url, String title, boolean showCloseButton) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_URL, url);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putBoolean(BUNDLE_KEY_SHOW_CLOSE_BTN, showCloseButton);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        url = bundle.getString(BUNDLE_KEY_URL);
        title = bundle.getString(BUNDLE_KEY_TITLE);
        showCloseButton = bundle.getBoolean(BUNDLE_KEY_SHOW_CLOSE_BTN, false);
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_browser";
    }

    @Override
    protected void initView() {
        webView = findViewById("lg_browser_webview");
        backButton = findViewById("lg_browser_back");
        closeButton = findViewById("lg_browser_close");
        titleText = findViewById("lg_browser_title");
    }

    @Override
    protected void initData() {
        titleText.setText(title);
        backButton.setVisibility(canShowBack() ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onBackPressed()) {
                    back();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void loadData() {
        webView.loadUrl(url);
    }

    @Override
    protected boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }
}
