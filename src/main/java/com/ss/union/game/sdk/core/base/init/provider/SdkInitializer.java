/*
 * Runs SDK start-up: a light automatic path runs only the core step, while a user-driven path
 * checks its preconditions and then runs the full chain of init steps. `init` validates context,
 * process, thread, state, network and the app resources before calling `startFlow`, and each
 * rejection goes to the caller's callback with a negative code. The step chain ends in
 * `notifySuccess` on the main thread, or `notifyFailed` if building the chain throws. Both notify
 * methods deliver to callbacks queued by `addInitCallback` and to the one stored from `init`. The
 * static flags and cached ids are shared state, so the public entry points are synchronized.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.flow.FlowList;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.LGBehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCErrorLog;
import com.ss.union.game.sdk.core.base.init.GameSdkCoreInit;
import com.ss.union.game.sdk.core.base.init.step.AccountInitStep;
import com.ss.union.game.sdk.core.base.init.step.AdInitStep;
import com.ss.union.game.sdk.core.base.init.step.ApmInitStep;
import com.ss.union.game.sdk.core.base.init.step.AppLogInitStep;
import com.ss.union.game.sdk.core.base.init.step.CoreInitStep;
import com.ss.union.game.sdk.core.base.init.step.DanJuanInitStep;
import com.ss.union.game.sdk.core.base.init.step.DanJuanReportInitStep;
import com.ss.union.game.sdk.core.base.init.step.DeviceRealNameInitStep;
import com.ss.union.game.sdk.core.base.init.step.EventHeadersInitStep;
import com.ss.union.game.sdk.core.base.init.step.GameOptionInitStep;
import com.ss.union.game.sdk.core.base.init.step.KeepAliveInitStep;
import com.ss.union.game.sdk.core.base.init.step.LocalConfigInitStep;
import com.ss.union.game.sdk.core.base.init.step.RealNameConfigReportInitStep;
import com.ss.union.game.sdk.core.base.init.step.ReservedInitStep;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import java.util.ArrayList;
import java.util.List;

public class SdkInitializer {
    /**
     * True from the moment `init` hands off to `startFlow` until either notify method runs; a
     * second `init` in that window is rejected with -2.
     */
    private static volatile boolean initializing = false;
    /**
     * Set only by `notifySuccess` and never cleared, so once true every later `init` fails with
     * -3.
     */
    private static volatile boolean initSucceeded = false;
    /**
     * Set on entry to `init` before any check, so it reads true even when that call was rejected.
     */
    private static volatile boolean userCalled = false;

    /**
     * The callback from the `init` call whose flow is running. Only one is held because
     * overlapping calls are rejected while `initializing` is true.
     */
    private static LGSdkInitCallback pendingCallback = null;
    private static List<LGSdkInitCallback> callbacks = new ArrayList<>();
    /**
     * Ids cached by `notifySuccess` in the order did, iid, ssid, userId, so `addInitCallback` can
     * answer late callers.
     */
    private static String[] successIds;

    /**
     * Runs only `CoreInitStep` and then records behaviour code "1001004". A later `init` deletes
     * that record through `clearInitLog`. Any throwable is logged and swallowed, so a failed
     * automatic start never reaches the caller.
     */
    static synchronized void autoInit(Context context) {
        try {
            LogUtils.commonLog("VGameSDK start init with auto call");
            new FlowList().then(new CoreInitStep(context)).start();
            reportAutoInit();
        } catch (Throwable e) {
            LogUtils.commonLog("Failed to auto initialize the VGameSDK, " + Log.getStackTraceString(e));
        }
    }

    /**
     * Checks run in a fixed order, and the first one that fails returns. A non-main process
     * returns without calling the callback. A call from a background thread is re-posted to the
     * main looper, so the whole method runs again there. A channel other than "vapp" and a debug
     * config only report a behaviour entry and do not stop init.
     */
    public static synchronized void init(Context context, LGSdkInitCallback callback) {
        LogUtils.commonLog("VGameSDK start init with user call");
        // Set before validation, so `isUserCalled` reflects the attempt rather than its outcome.
        userCalled = true;
        GameSdkCoreInit.init(context);
        // Removes the "1001004" auto-init record that `autoInit` left, now that the user has
        // called init.
        clearInitLog();
        if (context == null) {
            Log.e("V_GAME", "init fail context = null");
            if (callback != null) {
                callback.onInitFailed(-4, "初始化参数错误 , context = null");
            }
            LGBehaviourCheck.behaviour().error(BCError.Init.param("2001008"));
            return;
        }
        if (!ProcessUtils.isMainProcess(context)) {
            Log.e("V_GAME", "Call init on non main process...");
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // On this path nothing is reported to the callback here. The posted call repeats every
            // step, including `GameSdkCoreInit.init` and `clearInitLog`.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    init(context,callback);
                }
            });
            return;
        }

        if (isInitSucceeded()) {
            if (callback != null) {
                callback.onInitFailed(-3, "已经初始化成功，请勿重复调用");
            }
            LGBehaviourCheck.behaviour().error(BCError.Init.behavior("1001001"));
            return;
        }
        if (initializing) {
            if (callback != null) {
                callback.onInitFailed(-2, "正在初始化过程中，请稍后再试");
            }
            LGBehaviourCheck.behaviour().error(BCError.Init.behavior("1001002"));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onInitFailed(-1, "当前无网络，请检测联网状态");
            }
            LGBehaviourCheck.behaviour().error(BCError.Init.api("3001001"));
            return;
        }
        // An empty default means a missing resource is treated the same as an empty one.
        String lgAppId = ResourceUtils.getString(context, "lg_app_id", "");
        if (TextUtils.isEmpty(lgAppId)) {
            if (callback != null) {
                callback.onInitFailed(-4, "初始化参数错误 , lg_app_id = null");
            }
            LGBehaviourCheck.behaviour().error(BCError.Init.param("2001001"));
            return;
        }

        // The resource can be present while `AppIdManager` still yields an empty id, and that case
        // gets its own code.
        if(TextUtils.isEmpty(AppIdManager.lgAppID())){
            if (callback != null) {
                callback.onInitFailed(-4, "初始化参数错误 , lg_app_id parse failed");
            }
            LGBehaviourCheck.behaviour().error(BCError.Init.param("2001005"));
            return;
        }

        String appName = ResourceUtils.getString(context, "lg_app_name", "");
        if (TextUtils.isEmpty(appName)) {
            if (callback != null) {
                callback.onInitFailed(-4, "初始化参数错误 , lg_app_name = null");
            }
            LGBehaviourCheck.behaviour().error(BCError.Init.param("2001002"));
            return;
        }

        String appChannel = ResourceUtils.getString(context, "lg_app_channel", "");
        if (TextUtils.isEmpty(appChannel)) {
            if (callback != null) {
                callback.onInitFailed(-4, "初始化参数错误 , lg_app_channel = null");
            }
            LGBehaviourCheck.behaviour().error(BCError.Init.param("2001003"));
            return;
        }else if(!"vapp".equals(appChannel)){
            LGBehaviourCheck.behaviour().warning(BCError.Init.param("2001004"));
        }
        // 如果用了debug的包，告警
        if(ConfigManager.AppConfig.isDebug()){
            LGBehaviourCheck.behaviour().error(BCError.Init.param("2001007"));
        }

        // Set only after every blocking check passes, so a rejected call never blocks later
        // retries.
        initializing = true;
        pendingCallback = callback;
        startFlow(context);
    }

    /**
     * The steps are chained in the listed order. On finish, the ids are read from `AppLog` and
     * `notifySuccess` is posted to the main thread. Only a throwable raised while building or
     * starting the chain is caught here, and it maps to code -5.
     */
    private static synchronized void startFlow(Context context) {
        try {
            LogUtils.commonLog("VGameSDK start init");
            new FlowList()
                    .then(new LocalConfigInitStep())
                    .then(new ApmInitStep())
                    .then(new DanJuanInitStep())
                    .then(new EventHeadersInitStep())
                    .then(new AccountInitStep())
                    .then(new AppLogInitStep())
                    .then(new DanJuanReportInitStep())
                    .then(new GameOptionInitStep())
                    .then(new RealNameConfigReportInitStep())
                    .then(new AdInitStep())
                    .then(new KeepAliveInitStep())
                    .then(new ReservedInitStep())
                    .then(new ReservedInitStep())
                    .then(new ReservedInitStep())
                    .then(new ReservedInitStep())
                    .then(new ReservedInitStep())
                    .then(new DeviceRealNameInitStep())
                    .register(new FlowList.FlowListenerAdapter() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            MainThreadExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifySuccess(AppLog.getDid(), AppLog.getIid(),
                                                  AppLog.getSsid(), AppLog.getUserUniqueID());
                                }
                            });
                        }
                    }).start();
        } catch (Throwable e) {
            notifyFailed(-5, "初始化发生异常");
            LGBehaviourCheck.behaviour().error(BCError.Init.api("3001001", "初始化发生未知异常",
                    "请将错误信息反馈给我们\n" + Log.getStackTraceString(e), ""));
        }
    }

    /**
     * Answers whether `init` has been entered at least once, regardless of whether it succeeded.
     */
    public static boolean isUserCalled(){
        return userCalled;
    }

    /**
     * If init already succeeded, the callback fires at once with the cached ids. Otherwise it is
     * queued and fires once on the next success or failure, after which the queue is cleared. A
     * null callback is ignored.
     */
    public static synchronized void addInitCallback(LGSdkInitCallback callback) {
        if (callback != null) {
            if (initSucceeded) {
                callback.onInitSuccess(successIds[0], successIds[1], successIds[2], successIds[3]);
            } else {
                callbacks.add(callback);
            }
        }
    }

    /**
     * Nulls become empty strings, so callbacks never receive null. The flags and cached ids are
     * set before any callback runs, so a callback that queries `isInitSucceeded` sees true. Queued
     * callbacks fire before the one stored by `init`.
     */
    public static synchronized void notifySuccess(String did, String iid, String ssid, String userId) {
        if (did == null) {
            did = "";
        }
        if (iid == null) {
            iid = "";
        }
        if (ssid == null) {
            ssid = "";
        }
        if (userId == null) {
            userId = "";
        }
        successIds = new String[]{did, iid, ssid, userId};
        initSucceeded = true;
        initializing = false;
        if (callbacks != null) {
            for (LGSdkInitCallback c : callbacks) {
                if (c != null) {
                    c.onInitSuccess(did, iid, ssid, userId);
                }
            }
            callbacks.clear();
        }
        if (pendingCallback != null) {
            pendingCallback.onInitSuccess(did, iid, ssid, userId);
            pendingCallback = null;
        }
    }

    /**
     * Clears `initializing` so `init` may be tried again, and leaves `initSucceeded` untouched.
     * Queued and pending callbacks each get the same code and message once, then are dropped.
     */
    public static synchronized void notifyFailed(int code, String msg) {
        if (msg == null) {
            msg = "";
        }
        initializing = false;
        if (callbacks != null) {
            for (LGSdkInitCallback c : callbacks) {
                if (c != null) {
                    c.onInitFailed(code, msg);
                }
            }
            callbacks.clear();
        }
        if (pendingCallback != null) {
            pendingCallback.onInitFailed(code, msg);
            pendingCallback = null;
        }
    }

    public static synchronized boolean isInitSucceeded() {
        return initSucceeded;
    }

    /**
     * Records the auto-init marker that `clearInitLog` later looks up by the same code.
     */
    private static void reportAutoInit() {
        LGBehaviourCheck.behaviour().error(BCError.Init.behavior("1001004"));
    }

    private static void clearInitLog() {
        // The log entry is built from the same "1001004" error as `reportAutoInit`, so its id
        // matches the stored record.
        BCErrorLog log = BCErrorLog.fromError(BCError.Init.behavior("1001004"));
        if (log != null) {
            LGBehaviourCheck.behaviour().deleteLog(log.id);
        }
    }


}
