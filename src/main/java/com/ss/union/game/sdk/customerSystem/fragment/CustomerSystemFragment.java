/*
 * Shows the customer-service web page inside a fragment with back, forward and close controls, and
 * lets the page pick an image from the device. initView looks up the views, initData configures
 * the WebView, initListener wires the buttons, and loadData loads a URL built from the app id and
 * the current user's open id. CustomWebViewClient refreshes the enabled state of the back and
 * forward icons as navigation and history change. CustomWebChromeClient stores the page's upload
 * callback in a field and launches a system picker; onActivityResult then hands the picked URI
 * back to that callback and clears the field.
 */
package com.ss.union.game.sdk.customerSystem.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.webview.SSWebSettings;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.customerSystem.core.config.CustomerSystemUrls;

/**
 * 消息中心 fragment
 */
public class CustomerSystemFragment extends BaseFragment {

    /**
     * 文件选择请求码
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 1001;

    /**
     * 自定义的webView，用于展示客服系统
     */
    private WebView webView;

    /**
     * 左侧返回的布局View
     */
    private View leftButton;

    /**
     * 右侧前进按钮
     */
    private View rightButton;

    /**
     * 关闭按钮
     */
    private View exitButton;

    /**
     * 左侧返回的图标{@link ImageView}
     */
    private ImageView goBackButton;

    /**
     * 右侧前进的图标   {@link ImageView}
     */
    private ImageView goForwardButton;

    /**
     * 具体处理上传的ValueCallback
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * 具体处理上传的ValueCallback
     */
    private ValueCallback<Uri[]> uploadMessageArray;

    /**
     * 通过Fragment管理器打开客服系统页面
     */
    public static void show() {
        // Each call builds a fresh instance and passes it to OperationBuilder to be displayed.
        CustomerSystemFragment fragment = newInstance();
        new OperationBuilder(fragment).show();
    }

    /**
     * 创建客服系统页面实例
     */
    public static CustomerSystemFragment newInstance() {
        // The Bundle is empty, and initArgument accepts it because that method returns true for
        // any input.
        Bundle args = new Bundle();
        CustomerSystemFragment fragment = new CustomerSystemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化相关的控件或试图
     */
    @Override
    protected void initView() {
        // Views are looked up by resource name rather than by R ids. initData and initListener
        // dereference these fields, so they must be resolved before either method runs.
        this.webView = (WebView) findViewById("customer_system_browser");
        this.leftButton = findViewById("rv_browser_left");
        this.rightButton = findViewById("rv_browser_right");
        this.exitButton = findViewById("rv_browser_exit");
        this.goBackButton = (ImageView) findViewById("lg_iv_browser_go_back");
        this.goForwardButton = (ImageView) findViewById("lg_iv_browser_go_forward");
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Configuration happens before loadData, so the clients, JavaScript setting and User-Agent
        // are in place when the first URL loads.
        configWebView(webView);
    }

    /**
     * 配置事件监听器
     */
    @Override
    protected void initListener() {
        // The click re-checks canGoBack itself, so a tap still does nothing when there is no
        // history, even if the icon's enabled state is stale.
        this.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        // Close leaves the fragment straight away through back(), whatever the web history is;
        // only the system back key steps back through pages first.
        this.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * 加载客服系统页面
     */
    @Override
    protected void loadData() {
        //构造请求url
        webView.loadUrl(formatUrl());
    }

    /**
     * 根据WebView的历史记录更新前进、后退图标的可用状态
     */
    private void updateNavigationButtons() {
        // Navigation callbacks can fire at any time, so this guard returns early when the WebView
        // field has not been set.
        if (webView == null) {
            return;
        }

        // This only sets the icons' enabled state from the current history; the click handlers do
        // not read it.
        goForwardButton.setEnabled(webView.canGoForward());
        goBackButton.setEnabled(webView.canGoBack());
    }

    /**
     * 配置WebView
     */
    private void configWebView(WebView webView) {
        // The shared SSWebSettings are applied first, and the calls below then adjust that result.
        SSWebSettings.with(getActivity())
                .enableHardwareAcceleration(true)
                .apply(webView);
        WebSettings settings = webView.getSettings();

        // 设置JS可用
        try {
            // If enabling JavaScript throws, the stack trace is printed and the rest of the setup
            // still runs.
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setMixedContentMode exists only from API 21, so older devices skip it and keep the
        // platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // A fixed suffix is appended to the existing User-Agent, so every request from this
        // WebView carries the default agent followed by that marker.
        String userAgent = webView.getSettings().getUserAgentString();
        userAgent += ";/android_ohayoo_sdk";
        webView.getSettings().setUserAgentString(userAgent);

        // 监听所有链接跳转
        webView.setWebViewClient(new CustomWebViewClient());
        // 监听文件选择
        webView.setWebChromeClient(new CustomWebChromeClient());
    }

    /**
     * 获取合法的请求URL
     */
    private String formatUrl() {
        // The format's placeholders are filled in order: first the app id, then the open id. For
        // example, a format "…?a=%s&o=%s" with app id 10 and open id x gives "…?a=10&o=x".
        String urlFormat = getUrlFormat();
        String appId = AppIdManager.apAppID();
        String openId = LGAccountDataUtil.getCurrentUserOpenId();
        return String.format(urlFormat, appId, openId);
    }

    /**
     * 获取客服系统的URL格式
     *
     * @return url string format
     */
    private String getUrlFormat() {
        return CustomerSystemUrls.getUrlFormat();
    }

    /**
     * 拦截返回键
     *
     * @return true表示已处理
     */
    @Override
    protected boolean onBackPressed() {
        //尝试回退上一个页面
        if (webView != null && webView.canGoBack()) {
            // The system back key first steps back through web history and consumes the event.
            // Only when there is no earlier page does the fragment's default back handling run.
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * 接收图片选择返回的结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker launched by openImageChooser uses this code. The single-URI callback is
        // checked first; the array callback is used otherwise. If neither is set, the result is
        // ignored.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (uploadMessage != null) {
                handleFileChooserResult(resultCode, data);
            } else if (uploadMessageArray != null) {
                handleFileChooserArrayResult(resultCode, data);
            }
        }
    }

    /**
     * 打开图片选择器
     */
    private void openImageChooser() {
        try {
            // The picker asks for openable content of any image type, wrapped in a chooser. Any
            // failure to launch is swallowed, so no result arrives in that case.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_FILE_CHOOSER);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 处理文件上传呢结果   实现HTML5 input[type="file"]控件操作
     *
     * @param resultCode 结果码
     * @param intent     Intent
     */
    private void handleFileChooserArrayResult(int resultCode, Intent intent) {
        // The callback gets a one-element array only when the result is OK and the Intent carries
        // a data URI. For example, a cancelled picker with RESULT_CANCELED delivers null, as does
        // an OK result with a null Intent.
        if (Activity.RESULT_OK == resultCode) {
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    Uri[] results = new Uri[]{result};
                    uploadMessageArray.onReceiveValue(results);
                } else {
                    uploadMessageArray.onReceiveValue(null);
                }
            } else {
                uploadMessageArray.onReceiveValue(null);
            }
        } else {
            uploadMessageArray.onReceiveValue(null);
        }
        // Clearing the field lets the next file request store a new callback, and keeps
        // onActivityResult from delivering to a callback that has already been used.
        uploadMessageArray = null;
    }

    /**
     * 处理单个文件上传结果  实现HTML5 input[type="file"]控件操作
     *
     * @param resultCode 结果码
     * @param intent     Intent
     */
    private void handleFileChooserResult(int resultCode, Intent intent) {
        // The branches mirror the array case, but pass the bare URI or null to the callback.
        if (Activity.RESULT_OK == resultCode) {
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    uploadMessage.onReceiveValue(result);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
            } else {
                uploadMessage.onReceiveValue(null);
            }
        } else {
            uploadMessage.onReceiveValue(null);
        }
        // The field is reset after delivery for the same reason as the array variant.
        uploadMessage = null;
    }

    /**
     * 获取fragment布局文件id
     *
     * @return 布局文件id
     */
    @Override
    protected String getLayoutName() {
        return "lg_fragment_customer_system";
    }

    /**
     * 初始化Fragment参数
     *
     * @param bundle 参数
     * @return true表示参数合法，false表示不合法
     */
    @Override
    protected boolean initArgument(Bundle bundle) {
        // No arguments are read, so initialization never rejects the Bundle.
        return true;
    }

    /**
     * 自定义WebViewClient类，在url跳转时更新前进、后退图标状态
     */
    private class CustomWebViewClient extends WebViewClient {

        /**
         * WebView加载新url时调用
         *
         * @param view    WebView
         * @param request WebResourceRequest
         * @return 父类的处理结果
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The icons are refreshed, and super's result is returned, so the WebView itself still
            // loads the URL.
            updateNavigationButtons();
            return super.shouldOverrideUrlLoading(view, request);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This overload covers WebView versions that call the String-based method; it does the
            // same refresh as the request-based one.
            updateNavigationButtons();
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Super runs first, so canGoBack and canGoForward already include the new history
            // entry when the icons are updated.
            super.doUpdateVisitedHistory(view, url, isReload);
            updateNavigationButtons();
        }
    }

    /**
     * 自定义WebChromeClient类，用于处理页面的文件选择
     */
    private class CustomWebChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            openImageChooser();
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // The callback is kept in the fragment field until onActivityResult completes it.
            uploadMessageArray = filePathCallback;
            openImageChooser();
            // Returning true tells the WebView that this code will invoke filePathCallback;
            // handleFileChooserArrayResult does this on every path.
            return true;
        }
    }

}
