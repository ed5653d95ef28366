/*
 * Static entry point that games call into the SDK. Initialization wraps the caller's callback with
 * logging and exception guards, then runs the real initializer on the main thread. The other
 * methods pass straight through to the analytics, crash-reporting, real-name, value-added, debug
 * and privacy-policy helpers. Apart from the init flag read through the initializer, it holds no
 * state of its own.
 */
package com.ss.union.game.sdk.v.core;

import android.content.Context;
import android.os.Handler;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.apm.ApmHelper;
import com.ss.union.game.sdk.core.applog.AppLogAbConfigGetListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.LocalConfigManager;
import com.ss.union.game.sdk.core.base.debug.DebugServiceManager;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitializer;
import com.ss.union.game.sdk.core.debug.IDebugService;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.valueAdded.IValueAddedService;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedServiceManager;

public class VGameCore {

    /**
     * SDK 初始化
     *
     * @param callback 初始化回调
     */
    public static void init(final Context context, final LGSdkInitCallback callback) {
        // Wraps the caller's callback so that every result is logged first. A null callback is
        // allowed and only skips the forwarding.
        LGSdkInitCallback initCallback = new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String deviceID, String installID, String ssID, String uuID) {
                LogUtils.commonLog("sdkInitSuccess");
                // Any throwable from the game's own callback is printed and swallowed, so a faulty
                // callback cannot break the initializer that invoked it.
                try {
                    if (callback != null) {
                        LogUtils.log("sdk init success, deviceID = " + deviceID + ",installID = " + installID + ",ssID = " + ssID + ",uuID = " + uuID);
                        callback.onInitSuccess(deviceID, installID, ssID, uuID);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInitFailed(int errCode, String errMsg) {
                LogUtils.commonLog("sdkInitFailed");
                try {
                    if (callback != null) {
                        LogUtils.log("sdk init fail, code = " + errCode + ",message = " + errMsg);
                        callback.onInitFailed(errCode, errMsg);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        // Initialization is always posted to the main thread, so init returns before any callback
        // fires, even when it is called on the main thread.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                SdkInitializer.init(context, initCallback);
            }
        });
    }

    /**
     * SDK 是否已完成初始化
     *
     * @return true 完成 false 未完成
     */
    public static boolean isSdkInitSuccess() {
        // Reads the initializer's state. It returns false while the posted init is still pending.
        return SdkInitializer.isInitSucceeded();
    }

    /**
     * 添加 SDK 初始化回调
     */
    public static void addSdkInitCallback(LGSdkInitCallback callback) {
        SdkInitializer.addInitCallback(callback);
    }

    /**
     * 注册获取 AB 配置监听
     */
    public static void registerAbConfigGetListener(AppLogAbConfigGetListener listener) {
        LogUtils.commonLog("registerAbConfigGetListener");
        AppLogManager.getInstance().registerAbConfigGetListener(listener);
    }

    /**
     * 触发 Crash（仅在本地配置允许时）
     */
    public static void triggerCrash() {
        LogUtils.commonLog("triggerCrash");
        // Does nothing except log unless the local config flag allows it.
        if (LocalConfigManager.canTriggerCrash) {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one. The exception is thrown later, from that looper's dispatch,
            // rather than inside this call.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    throw new NullPointerException("test crash");
                }
            });
        }
    }

    /**
     * 上传自定义事件与异常栈信息
     */
    public static void reportException(String name, String stacktrace) {
        LogUtils.commonLog("reportException");
        ApmHelper.reportException(name, stacktrace);
    }

    /**
     * 添加 ApmTags
     */
    public static void addApmTags(String name, String tag) {
        LogUtils.commonLog("addApmTags");
        ApmHelper.addApmTags(name, tag);
    }

    /**
     * 实名相关功能入口
     */
    public static LGRealNameManager getRealNameManager() {
        return LGRealNameManagerImpl.getInstance();
    }

    /**
     * 增值服务相关功能入口
     */
    public static IValueAddedService getAddedService() {
        return ValueAddedServiceManager.getService();
    }

    /**
     * Debug 服务相关功能入口
     */
    public static IDebugService getDebugService() {
        return DebugServiceManager.getService();
    }

    /**
     * 进入用户协议界面
     */
    public static void openUserProtocol() {
        LogUtils.commonLog("openUserProtocol");
        // Passes null to the policy manager for its single argument. The three protocol openers
        // all do this.
        LGPrivacyPolicyManager.openUserProtocol(null);
    }

    /**
     * 进入隐私政策界面
     */
    public static void openPrivacyProtocol() {
        LogUtils.commonLog("openPrivacyProtocol");
        LGPrivacyPolicyManager.openPrivacyProtocol(null);
    }

    /**
     * 进入身份认证协议界面
     */
    public static void openIdentifyProtocol() {
        LogUtils.commonLog("openIdentifyProtocol");
        LGPrivacyPolicyManager.openIdentifyProtocol(null);
    }
}
