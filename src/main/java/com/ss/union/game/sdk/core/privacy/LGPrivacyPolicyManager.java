package com.ss.union.game.sdk.core.privacy;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.browser.BrowserFragment;

/**
 * 用户协议、隐私政策、认证服务协议页面；协议地址由游戏的配置（lg_*_protocol_url）给出
 */
public class LGPrivacyPolicyManager {
    private static boolean loginPrivacyChecked = false;

    public static void openUserProtocol(BaseFragment from) {
        openProtocol(from, "lg_user_protocol_url", "用户协议");
    }

    public static void openPrivacyProtocol(BaseFragment from) {
        openProtocol(from, "lg_privacy_protocol_url", "隐私政策");
    }

    public static void openIdentifyProtocol(BaseFragment from) {
        openProtocol(from, "lg_identify_protocol_url", "认证服务协议");
    }

    public static void setLoginPrivacyChecked(boolean checked) {
        loginPrivacyChecked = checked;
    }

    public static boolean isLoginPrivacyChecked() {
        return loginPrivacyChecked;
    }

    private static void openProtocol(BaseFragment from, String urlKey, String title) {
        String url = ResourceUtils.getString(urlKey, "");
        if (TextUtils.isEmpty(url)) {
            LogUtils.log("open " + title + " fail, " + urlKey + " not configured");
            return;
        }
        if (from != null) {
            from.navigation(BrowserFragment.newInstance(url, title, false));
        } else {
            new OperationBuilder(BrowserFragment.newInstance(url, title, true)).show();
        }
    }
}
