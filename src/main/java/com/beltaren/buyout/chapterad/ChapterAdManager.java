/*
 * Connects a game to a separate host app for ads. A singleton keeps the config passed to init and
 * asks the host for the ad config over IpcClient. It then uses that config to preload ads, start
 * reward and splash ad activities in the host package, and send banner show and close broadcasts.
 * Results come back through the public post* methods, which move onto main-looper handlers and
 * call private dispatch* methods that pass codes to the caller's listeners. init must run first,
 * and postAdInfoResult must deliver a JSON object string before any ad call passes its checks,
 * because each one refuses an empty gameAdConfig.
 */
package com.beltaren.buyout.chapterad;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import com.beltaren.buyout.chapterad.remote.binder.PreloadBinder;
import com.beltaren.buyout.chapterad.remote.binder.ShowBinder;
import com.beltaren.buyout.chapterad.remote.binder.SplashBinder;
import com.beltaren.buyout.chapterad.bean.MmyAppInfo;
import com.beltaren.buyout.chapterad.callback.AdResultListener;
import com.beltaren.buyout.chapterad.common.AdUtils;
import com.beltaren.buyout.chapterad.callback.InitListener;
import com.beltaren.buyout.chapterad.common.IpcClient;
import com.beltaren.buyout.chapterad.receiver.BannerAdReceiver;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.v.ad.config.AdType;
import com.ss.union.game.sdk.v.ad.constant.AdErrorCodes;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One shared instance holds all state, so request methods on any thread and dispatch methods on
 * the main thread read and clear the same fields.
 */
public class ChapterAdManager {
    /**
     * Set by init and may be null; every request method checks it first and reports
     * CODE_CONFIG_NULL when it is missing.
     */
    private AdHostConfig config;

    /**
     * Passed to the host under the "GameBinder" key. showBinder is shared by the init request and
     * reward ad requests, init replaces showBinder and splashBinder on each call, and
     * preloadBinder is created lazily once.
     */
    private PreloadBinder preloadBinder;
    private ShowBinder showBinder;
    private SplashBinder splashBinder;

    /**
     * Stays empty until dispatchAdInfoResult accepts a JSON object string; every ad request
     * forwards it as "GameAdInfo" and stops early while it is empty.
     */
    private String gameAdConfig = "";
    /**
     * Cached result of getAppInfo; stays null until a provider call returns a bundle.
     */
    private MmyAppInfo appInfo;

    /**
     * Each flow has its own main-looper handler, so removeCallbacksAndMessages(null) on one flow's
     * handler cancels that flow's timeout and queued results without touching the others.
     */
    private Handler initHandler = new Handler(Looper.getMainLooper());
    private Handler bannerHandler = new Handler(Looper.getMainLooper());
    private Handler showHandler = new Handler(Looper.getMainLooper());
    private Handler splashHandler = new Handler(Looper.getMainLooper());

    /**
     * Single-slot listeners: a new showAd or showSplashAd call overwrites the previous one, and
     * the dispatch methods clear them when a flow ends.
     */
    private InitListener initListener;
    private AdResultListener showAdListener;
    private AdResultListener splashListener;

    /**
     * Pending banner timeout runnables keyed by request id, so one banner's result cancels only
     * its own timeout on the shared bannerHandler.
     */
    private Map<String,Runnable> bannerTimeouts=new HashMap<>();
    /**
     * Created lazily by putBannerListener and may hold null values; both banner dispatch methods
     * return early while the map itself is null.
     */
    private Map<String,AdResultListener>bannerListeners;
    /**
     * Registered at most once in init and never replaced, so repeated init calls do not register a
     * second receiver.
     */
    private BannerAdReceiver bannerReceiver;

    private ChapterAdManager(){
    }
    /**
     * The holder defers creating the instance until getInstance first touches it, and JVM class
     * initialization makes that creation happen exactly once.
     */
    private static class SingletonHolder{
        private static final ChapterAdManager INSTANCE=new ChapterAdManager();
    }


    public InitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    private void setSplashListener(AdResultListener splashListener) {
        this.splashListener = splashListener;
    }

    /**
     * The listener is stored even when it is null, so the null-listener check in showBannerAd can
     * still post under that id; dispatchBannerResult then drops the null entry.
     */
    private void putBannerListener(String requestId, AdResultListener listener){
        if(bannerListeners==null)  bannerListeners=new HashMap<>();
        bannerListeners.put(requestId,listener);
    }

    public static ChapterAdManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public AdResultListener getShowAdListener() {
        return showAdListener;
    }

    public void setShowAdListener(AdResultListener showAdListener) {
        this.showAdListener = showAdListener;
    }

    /**
     * Stores config, replaces both binders and the listener, then runs requestInit synchronously
     * before registering the banner receiver. Registration is skipped when config or its context
     * is null.
     */
    public void init(AdHostConfig config, InitListener initListener){
        if(config!=null){
            config.log("get init request");
        }
        this.config = config;
        showBinder = new ShowBinder();
        splashBinder = new SplashBinder();
        setInitListener(initListener);
        requestInit();
        if(bannerReceiver==null&&this.config!=null&&this.config.getContext()!=null){
            bannerReceiver=new BannerAdReceiver();
            // The action is the game package name plus a fixed suffix, so the receiver listens
            // only for the action built from its own package; RECEIVER_EXPORTED lets broadcasts
            // from other apps reach it.
            IntentFilter filter=new IntentFilter(this.config.getPackageName()+".momoyu.intent.ad.banner.callBackReceiver");
            ContextCompat.registerReceiver(config.getContext(),bannerReceiver,filter,ContextCompat.RECEIVER_EXPORTED);
        }
    }

    /**
     * Sends the package name, ad config and ad type to the provider's preloadAd method and only
     * logs the outcome; no listener or timeout is involved.
     */
    public void preloadAd(final Activity activity, final int adType){
        if (config == null) return;
        if (TextUtils.isEmpty(config.getPackageName())) {
            config.log("preloadAd PackageName is empty");
            return;
        }
        if (TextUtils.isEmpty(gameAdConfig)) {
            config.log("preloadAd game ad config is empty");
            return;
        }
        config.log("preloadAd start request remote preload ad " + adType);

        // Created on the first successful preload and reused for every later one.
        if (preloadBinder == null) {
            preloadBinder = new PreloadBinder();
        }

        Bundle bundle = new Bundle();
        bundle.putBinder("GameBinder", preloadBinder);
        bundle.putString("PkgName", config.getPackageName());
        bundle.putString("GameAdInfo", gameAdConfig);
        bundle.putInt("AdType", adType);

        // Any Throwable from the IPC call is logged and swallowed, so the caller sees no failure.
        try {
            IpcClient.call(config.getContext(),
                    "MmyBuyOutGameAdProvider",
                    "preloadAd",
                    bundle);

            config.log("preloadAd success");

        } catch (Throwable e) {
            if (config != null) {
                config.log("preloadAd fail " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Returns true only when the host activity was started, and every false return also posts an
     * error code to the listener on the main thread. The UUID request id tags logs, the bundle and
     * timeout messages, but results are not matched by id because showAdListener holds one
     * listener at a time.
     */
    public boolean showAd(final Activity activity, final RewardAdParams rewardAdParams, AdResultListener listener){
        final String requestId= UUID.randomUUID().toString();
        // The listener is stored before validation so the error posted by each check below reaches
        // it; when the listener is null, the posted error finds no listener to call.
        setShowAdListener(listener);
        if (config == null) {
            postShowResult(AdErrorCodes.CODE_CONFIG_NULL, "\u914d\u7f6e\u4fe1\u606f\u4e3anull\uff0c\u8bf7\u5148\u521d\u59cb\u5316SDK");
            return false;
        }

        if (listener == null) {
            config.log("showAD adListener is null " + requestId);
            postShowResult(AdErrorCodes.CODE_AD_LISTENER_NULL, "\u8bf7\u6c42\u5e7f\u544a\u65f6\uff0c\u5e7f\u544a\u76d1\u542c\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }

        if (activity == null) {
            config.log("showAD Activity is null " + requestId);
            postShowResult(AdErrorCodes.CODE_NO_TOP_ACTIVITY,
                    "\u65e0\u6cd5\u83b7\u53d6\u9876\u90e8Activity\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK");
            return false;
        }

        if (TextUtils.isEmpty(config.getPackageName())) {
            config.log("showAD PackageName is empty " + requestId);
            postShowResult(AdErrorCodes.CODE_NO_GAME_PACKAGE,
                    "\u65e0\u6cd5\u83b7\u53d6\u6e38\u620f\u5305\u540d\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK");
            return false;
        }

        if (TextUtils.isEmpty(gameAdConfig)) {
            config.log("showAD game ad config is empty " + requestId);
            postShowResult(AdErrorCodes.CODE_AD_CONFIG_EMPTY,
                    "\u5e7f\u544a\u914d\u7f6e\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK");
            return false;
        }

        config.log("showAD start request remote play ad " + rewardAdParams.getAdType() + " requestId = " + requestId);

        if (showBinder == null) {
            showBinder = new ShowBinder();
        }

        Bundle bundle = new Bundle();
        bundle.putBinder("GameBinder", showBinder);
        bundle.putString("GameAdInfo", gameAdConfig);
        bundle.putString("PkgName", config.getPackageName());
        bundle.putInt("RewardType", rewardAdParams.getRewardType());
        bundle.putString("RewardName", rewardAdParams.getRewardName());
        bundle.putInt("RewardAmount", rewardAdParams.getRewardAmount());
        bundle.putInt("AdType", rewardAdParams.getAdType());
        bundle.putString("AdTip", rewardAdParams.getAdTip());
        bundle.putString("RequestId",requestId);
        // Only report a timeout while the game is still in the foreground
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                // In the background no result is posted and showAdListener is kept, so a later
                // result from the host can still reach it; the timeout is not re-armed.
                if (AdUtils.isAppForeground(activity)){
                    config.log("showAD out time, appIsForeground = true "+requestId);
                    postShowResult(AdErrorCodes.CODE_AD_REQUEST_TIMEOUT, "\u5e7f\u544a\u8bf7\u6c42\u8d85\u65f6");
                }else {
                    config.log("showAD out time, appIsForeground = false "+requestId);
                }
            }
        };
        // 3*60*1000 = 180000 ms, three minutes; the runnable stays queued on showHandler until
        // dispatchShowResult clears the handler.
        showHandler.postDelayed(runnable,3*60*1000);

        try {
            // The action is fixed, and an explicit component in the host package is set. That
            // package is DanJuanUtils.mmyPkgName when isRunningDanJuanVirtual() is true and
            // VPackageUtils.getMmyPkg() otherwise.
            Intent intent = new Intent("momoyu.intent.ad.MmyAdActivity");
            if (!DanJuanUtils.isRunningDanJuanVirtual()) {
                ComponentName componentName = new ComponentName(VPackageUtils.getMmyPkg(), "com.bd.ad.v.game.center.ad.activity.MmyAdActivity");
                intent.setComponent(componentName);
            } else {
                ComponentName componentName = new ComponentName(DanJuanUtils.mmyPkgName, "com.bd.ad.v.game.center.ad.activity.MmyAdActivity");
                intent.setComponent(componentName);
            }

            intent.putExtras(bundle);
            // Starting from the caller's activity means no FLAG_ACTIVITY_NEW_TASK is needed.
            activity.startActivity(intent);
        } catch (Throwable e) {
            // If startActivity throws, for example ActivityNotFoundException when the component is
            // absent, the error is posted; dispatching it also clears the timeout already armed
            // above.
            config.log("showAD request ad " + requestId + " exception " + Log.getStackTraceString(e));
            postShowResult(AdErrorCodes.CODE_CLIENT_CANNOT_START,
                    "ad_\u6e38\u620f\u65e0\u6cd5\u542f\u52a8\u6478\u6478\u9c7c\u5ba2\u6237\u7aef\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u662f\u5426\u5df2\u5b89\u88c5\u6700\u65b0\u7248\u6478\u6478\u9c7c\uff0c\u6478\u6478\u9c7c\u5ba2\u6237\u7aef\u662f\u5426\u4e3a\u8fd0\u884c\u72b6\u6001");
            return false;
        }

        config.log("showAD request remote success "+requestId);
        return true;
    }

    /**
     * Runs the same checks as showAd, but every failure posts two results: the specific error
     * code, then 20004. Both are queued on splashHandler, so the listener receives them in that
     * order. There is no request id.
     */
    public boolean showSplashAd(final Activity activity, AdResultListener listener) {
        setSplashListener(listener);
        if (config == null) {
            postSplashResult(AdErrorCodes.CODE_CONFIG_NULL, "\u914d\u7f6e\u4fe1\u606f\u4e3anull\uff0c\u8bf7\u5148\u521d\u59cb\u5316SDK");
            postSplashResult(20004, "");
            return false;
        }

        if (listener == null) {
            config.log("showSplashAD adListener is null");
            postSplashResult(AdErrorCodes.CODE_AD_LISTENER_NULL, "\u8bf7\u6c42\u5e7f\u544a\u65f6\uff0c\u5e7f\u544a\u76d1\u542c\u4e0d\u80fd\u4e3a\u7a7a");
            postSplashResult(20004, "");
            return false;
        }

        if (activity == null) {
            config.log("showSplashAD Activity is null");
            postSplashResult(AdErrorCodes.CODE_NO_TOP_ACTIVITY,
                    "\u65e0\u6cd5\u83b7\u53d6\u9876\u90e8Activity\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK");
            postSplashResult(20004, "");
            return false;
        }

        if (TextUtils.isEmpty(config.getPackageName())) {
            config.log("showSplashAD PackageName is empty");
            postSplashResult(AdErrorCodes.CODE_NO_GAME_PACKAGE,
                    "\u65e0\u6cd5\u83b7\u53d6\u6e38\u620f\u5305\u540d\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK");
            postSplashResult(20004, "");
            return false;
        }

        if (TextUtils.isEmpty(gameAdConfig)) {
            config.log("showSplashAD game ad config is empty");
            postSplashResult(AdErrorCodes.CODE_AD_CONFIG_EMPTY,
                    "\u5e7f\u544a\u914d\u7f6e\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK");
            postSplashResult(20004, "");
            return false;
        }

        config.log("showSplashAD start request remote play ad ");
        if (splashBinder == null) {
            splashBinder = new SplashBinder();
        }

        Bundle bundle = new Bundle();
        bundle.putBinder("GameBinder", splashBinder);
        bundle.putString("GameAdInfo", gameAdConfig);
        bundle.putString("PkgName", config.getPackageName());
        // The ad type is fixed to the splash type code instead of being taken from the caller.
        bundle.putInt("AdType", AdType.SPLASH_AD.typeCode);

        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                    // Unlike the reward timeout, this fires whatever the foreground state is and
                    // posts the timeout code followed by 20004.
                    config.log("showSplashAD out time");
                    postSplashResult(AdErrorCodes.CODE_AD_REQUEST_TIMEOUT, "\u5e7f\u544a\u8bf7\u6c42\u8d85\u65f6");
                    postSplashResult(20004, "");
            }
        };
        // 2*60*1000 = 120000 ms, two minutes.
        splashHandler.postDelayed(runnable,2*60*1000);

        try {
            Intent intent = new Intent("momoyu.intent.ad.MmySplashAdActivity");

            // The component package is chosen the same way as in showAd, using the splash activity
            // class.
            if (!DanJuanUtils.isRunningDanJuanVirtual()) {
                ComponentName componentName = new ComponentName(VPackageUtils.getMmyPkg(), "com.bd.ad.v.game.center.ad.activity.MmySplashAdActivity");
                intent.setComponent(componentName);
            } else {
                ComponentName componentName = new ComponentName(DanJuanUtils.mmyPkgName, "com.bd.ad.v.game.center.ad.activity.MmySplashAdActivity");
                intent.setComponent(componentName);
            }
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Throwable e) {
            // The failure posts its code and then 20004; dispatching 20004 clears splashHandler,
            // which also cancels the timeout armed above.
            config.log("showSplashAD request ad exception " + Log.getStackTraceString(e));
            postSplashResult(AdErrorCodes.CODE_CLIENT_CANNOT_START,
                    "splash_\u6e38\u620f\u65e0\u6cd5\u542f\u52a8\u6478\u6478\u9c7c\u5ba2\u6237\u7aef\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u662f\u5426\u5df2\u5b89\u88c5\u6700\u65b0\u7248\u6478\u6478\u9c7c\uff0c\u6478\u6478\u9c7c\u5ba2\u6237\u7aef\u662f\u5426\u4e3a\u8fd0\u884c\u72b6\u6001");
            postSplashResult(20004, "");
            return false;
        }

        config.log("showSplashAD request remote success");
        return true;
    }


    /**
     * Banners are requested by broadcast instead of by starting an activity. Each call keeps its
     * own listener and timeout under a fresh UUID, so several banners can be pending at once.
     * Returns true once the broadcast is sent; the listener is then reached only through
     * postBannerResult or postCloseBannerResult with this id.
     */
    public boolean showBannerAd(final Activity activity, int location,AdResultListener adResultListener) {
        final String requestId= UUID.randomUUID().toString();
        // Registered before validation so early failures reach the listener by id; no timeout is
        // stored for those, so dispatch skips the cancel step.
        putBannerListener(requestId, adResultListener);
        if (config == null) {
            postBannerResult(requestId,AdErrorCodes.CODE_CONFIG_NULL, "\u914d\u7f6e\u4fe1\u606f\u4e3anull\uff0c\u8bf7\u5148\u521d\u59cb\u5316SDK");
            return false;
        }
        if (adResultListener == null) {
            config.log("showBannerAD adListener is null " + requestId);
            postBannerResult(requestId,AdErrorCodes.CODE_AD_LISTENER_NULL, "\u8bf7\u6c42\u5e7f\u544a\u65f6\uff0c\u5e7f\u544a\u76d1\u542c\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }

        if (activity == null) {
            config.log("showBannerAD Activity is null " + requestId);
            postBannerResult(requestId,AdErrorCodes.CODE_NO_TOP_ACTIVITY,
                    "\u65e0\u6cd5\u83b7\u53d6\u9876\u90e8Activity\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK");
            return false;
        }

        if (TextUtils.isEmpty(config.getPackageName())) {
            config.log("showBannerAD PackageName is empty " + requestId);
            postBannerResult(requestId,AdErrorCodes.CODE_NO_GAME_PACKAGE,
                    "\u65e0\u6cd5\u83b7\u53d6\u6e38\u620f\u5305\u540d\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK");
            return false;
        }

        if (TextUtils.isEmpty(gameAdConfig)) {
            config.log("showBannerAD game ad config is empty " + requestId);
            postBannerResult(requestId,AdErrorCodes.CODE_AD_CONFIG_EMPTY,
                    "\u5e7f\u544a\u914d\u7f6e\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK");
            return false;
        }

        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                config.log("showBannerAD out time  "+requestId);
                postBannerResult(requestId,AdErrorCodes.CODE_AD_REQUEST_TIMEOUT, "\u5e7f\u544a\u8bf7\u6c42\u8d85\u65f6");
            }
        };
        // 20*1000 = 20000 ms. The runnable is kept in bannerTimeouts so dispatchBannerResult can
        // cancel exactly this one with removeCallbacks instead of clearing the shared handler.
        bannerHandler.postDelayed(runnable,20*1000);
        bannerTimeouts.put(requestId,runnable);

        config.log("showBannerAD start request remote play ad  " + requestId);
        Bundle bundle = new Bundle();
        bundle.putString("GameAdInfo", gameAdConfig);
        bundle.putString("PkgName", config.getPackageName());
        bundle.putInt("Location", location);
        bundle.putInt("AdType", AdType.BANNER_AD.typeCode);
        bundle.putString("RequestId",requestId);
        bundle.putString("EventName","showBanner");
        try {
            // The action is the package name plus a fixed suffix. The bundle carries EventName
            // "showBanner" and the request id, and closeBannerAd takes that same id.
            Intent intent = new Intent(config.getPackageName() + ".momoyu.intent.ad.banner.receiver");
            intent.putExtras(bundle);
            activity.sendBroadcast(intent);
        }catch (Throwable e){
            // A send failure posts an error under this id, and dispatching it removes the stored
            // timeout as well.
            config.log("showBannerAD request ad exception " + requestId + " " + Log.getStackTraceString(e));
            postBannerResult(requestId,AdErrorCodes.CODE_CLIENT_CANNOT_START,
                    "banner0_\u6e38\u620f\u65e0\u6cd5\u542f\u52a8\u6478\u6478\u9c7c\u5ba2\u6237\u7aef\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u662f\u5426\u5df2\u5b89\u88c5\u6700\u65b0\u7248\u6478\u6478\u9c7c\uff0c\u6478\u6478\u9c7c\u5ba2\u6237\u7aef\u662f\u5426\u4e3a\u8fd0\u884c\u72b6\u6001");
            return false;
        }
        config.log("showBannerAD request remote success " + requestId);
        return true;
    }

    /**
     * Sends a closeBanner event for an existing banner request id. It arms no timeout and
     * registers no listener, so every result, including the validation errors below, goes to
     * whatever listener showBannerAd stored under that id.
     */
    public boolean closeBannerAd(final Activity activity, final String requestId) {
        if (config == null) {
            postCloseBannerResult(requestId,AdErrorCodes.CODE_CONFIG_NULL, "\u914d\u7f6e\u4fe1\u606f\u4e3anull\uff0c\u8bf7\u5148\u521d\u59cb\u5316SDK");
            return false;
        }

        if ( activity == null) {
            config.log("closeBannerAD Activity is null " + requestId);
            postCloseBannerResult(requestId,AdErrorCodes.CODE_NO_TOP_ACTIVITY,
                    "\u65e0\u6cd5\u83b7\u53d6\u9876\u90e8Activity\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK");
            return false;
        }

        if (TextUtils.isEmpty(config.getPackageName())) {
            config.log("closeBannerAD PackageName is empty " + requestId);
            postCloseBannerResult(requestId,AdErrorCodes.CODE_NO_GAME_PACKAGE,
                    "\u65e0\u6cd5\u83b7\u53d6\u6e38\u620f\u5305\u540d\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK");
            return false;
        }

        if (TextUtils.isEmpty(gameAdConfig)) {
            config.log("closeBannerAD game ad config is empty " + requestId);
            postCloseBannerResult(requestId,AdErrorCodes.CODE_AD_CONFIG_EMPTY,
                    "\u5e7f\u544a\u914d\u7f6e\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK");
            return false;
        }

        config.log("closeBannerAD start request remote close ad  " + requestId);
        Bundle bundle = new Bundle();
        bundle.putString("GameAdInfo", gameAdConfig);
        bundle.putString("PkgName", config.getPackageName());
        bundle.putString("EventName","closeBanner");
        bundle.putInt("AdType", AdType.BANNER_AD.typeCode);
        bundle.putString("RequestId",requestId);
        try {
            // Uses the same broadcast action as showBannerAd; only EventName and the absence of
            // Location differ in the bundle.
            Intent intent = new Intent(config.getPackageName()+".momoyu.intent.ad.banner.receiver");
            intent.putExtras(bundle);
            activity.sendBroadcast(intent);
        } catch (Throwable e) {
            config.log("closeBannerAD request ad exception " + requestId + " " + Log.getStackTraceString(e));
            postCloseBannerResult(requestId,AdErrorCodes.CODE_CLIENT_CANNOT_START,
                    "banner1_\u6e38\u620f\u65e0\u6cd5\u542f\u52a8\u6478\u6478\u9c7c\u5ba2\u6237\u7aef\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u662f\u5426\u5df2\u5b89\u88c5\u6700\u65b0\u7248\u6478\u6478\u9c7c\uff0c\u6478\u6478\u9c7c\u5ba2\u6237\u7aef\u662f\u5426\u4e3a\u8fd0\u884c\u72b6\u6001");
            return false;
        }

        config.log("closeBannerAD request remote success " + requestId);
        return true;
    }

    /**
     * Public entry for reward ad results. Posting to showHandler moves the callback onto the main
     * thread and keeps results in posting order.
     */
    public void postShowResult(final int code, final String msg) {
        if (showHandler == null) showHandler = new Handler(Looper.getMainLooper());
        showHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchShowResult(code,msg);
            }
        });
    }

    /**
     * Treats every result as final. Clearing showHandler cancels the pending timeout and any other
     * queued show results, so only the first of several posted results reaches the listener. The
     * field is nulled before the call, so a listener that starts a new showAd keeps its fresh
     * listener.
     */
    private void dispatchShowResult(int code, String msg){
        if (showHandler!=null){
            showHandler.removeCallbacksAndMessages(null);
        }
        if (config != null) {
            config.log("notifyShowADResult code = " + code + " msg = " + msg);
        }
        AdResultListener adResultListener = showAdListener;
        showAdListener=null;
        if (adResultListener != null) {
            adResultListener.onResult(code, msg);
        }
    }

    /**
     * Queues on splashHandler so a failure's error and its 20004 follow-up are dispatched in the
     * order they were posted.
     */
    public void postSplashResult(int code, String msg) {
        if (splashHandler == null) splashHandler = new Handler(Looper.getMainLooper());
        splashHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchSplashResult(code,msg);
            }
        });
    }
    /**
     * For any code other than 20004, the listener is called while it and the splash timeout stay
     * in place. The listener is read before the 20004 branch clears the field, so that final code
     * still reaches it.
     */
    private void dispatchSplashResult(int code, String msg){
        if (config != null) {
            config.log("notifyShowSplashADResult code = " + code + " msg = " + msg);
        }

        AdResultListener splashAdListener = splashListener;
        // 20004 ends the splash flow: drop the listener and pending timeout
        if(code==20004 ){
            splashListener = null;
            if (splashHandler!=null){
                splashHandler.removeCallbacksAndMessages(null);
            }
        }
        if (splashAdListener != null) {
            splashAdListener.onResult(code, msg);
        }
    }

    /**
     * Public entry for banner results keyed by request id; dispatch runs on the main thread.
     */
    public void postBannerResult(String requestId, int code, String msg) {
        if (bannerHandler == null) bannerHandler = new Handler(Looper.getMainLooper());
            bannerHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchBannerResult(requestId,code,msg);

            }
        });
    }

    /**
     * Every showBannerAd call creates bannerListeners before storing any timeout, so the early
     * return happens only when no banner was ever requested. For a known id, any result, final or
     * not, cancels that id's timeout first. Example: code 30001 cancels the timeout, calls the
     * listener and keeps it, so a later result for the same id still arrives. Ids no longer in the
     * map are only logged.
     */
    private void dispatchBannerResult(String requestId, int code, String msg){
        if (config != null) {
            config.log("notifyShowBannerADListener code = " + code + " msg = " + msg+" requestId = "+requestId);
        }
        if (bannerListeners == null) return;
        if(bannerTimeouts!=null&&bannerTimeouts.containsKey(requestId)){
            if (config != null) config.log("remove out time runnable "+requestId);
            Runnable runnable=bannerTimeouts.remove(requestId);
            // removeCallbacks with the stored runnable cancels only this request's timeout;
            // timeouts of other banners on the same handler stay queued.
            bannerHandler.removeCallbacks(runnable);
        }
        if(bannerListeners.containsKey(requestId)){
            AdResultListener adResultListener = bannerListeners.get(requestId);
            if (adResultListener != null) {
                // Code 30002 reports the request id instead of the message
                adResultListener.onResult(code, code == 30002 ? requestId: msg);
                // Keep the listener for 30001 and 30002, which are followed by further events
                if(code!=30001&&code!=30002){
                    bannerListeners.remove(requestId);
                }
            }else {
                // A null listener stored by a failed showBannerAd call is removed on its first
                // result.
                bannerListeners.remove(requestId);
            }
        }
    }

    /**
     * Public entry for close-banner results; shares bannerHandler with show results, so both kinds
     * keep their relative posting order.
     */
    public void postCloseBannerResult(String requestId, int code, String msg) {
        if (bannerHandler == null) bannerHandler = new Handler(Looper.getMainLooper());
        bannerHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchCloseBannerResult(requestId,code,msg);
            }
        });
    }

    /**
     * Forwards close results to the listener that showBannerAd registered for this id without
     * removing it or touching banner timeouts, so results for that banner can still arrive
     * afterwards.
     */
    private void dispatchCloseBannerResult(String requestId, int code, String msg){
        if (config != null) {
            config.log("notifyCloseBannerADListener code = " + code + " msg = " + msg+" requestId = "+requestId);
        }
        if (bannerListeners == null) return;
        if(bannerListeners.containsKey(requestId)){
            AdResultListener adResultListener = bannerListeners.get(requestId);
            if (adResultListener != null) {
                adResultListener.onResult(code, msg);
            }
        }
    }

    /**
     * Runs synchronously inside init. Validation failures post through postAdInfoResult with empty
     * info, so dispatchAdInfoResult reports them as failures. After the checks it arms a timeout
     * and calls the provider's requestADCfgInfo method.
     */
    private void requestInit() {
        if (config == null) {
            postAdInfoResult(AdErrorCodes.CODE_CONFIG_NULL, "\u914d\u7f6e\u4fe1\u606f\u4e3anull\uff0c\u8bf7\u5148\u521d\u59cb\u5316SDK", "");
            return;
        }

        if (config.getContext() == null) {
            postAdInfoResult(162701307,
                    "\u65e0\u6cd5\u83b7\u53d6Context\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK",
                    "");
            return;
        }

        if (TextUtils.isEmpty(config.getPackageName())) {
            postAdInfoResult(AdErrorCodes.CODE_NO_GAME_PACKAGE,
                    "\u65e0\u6cd5\u83b7\u53d6\u6e38\u620f\u5305\u540d\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u5e38\u521d\u59cb\u5316SDK",
                    "");
            return;
        }

        config.log("start request remote init");

        // The same showBinder goes to the host here and in showAd.
        if (showBinder == null) {
            showBinder = new ShowBinder();
        }
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                    config.log("init get config out time  ");
                    postAdInfoResult(AdErrorCodes.CODE_AD_REQUEST_TIMEOUT, "\u5e7f\u544a\u8bf7\u6c42\u8d85\u65f6", "");
            }
        };
        // 60*1000 = 60000 ms; the timeout is cancelled when any postAdInfoResult dispatch clears
        // initHandler.
        initHandler.postDelayed(runnable,60*1000);
        Bundle bundle = new Bundle();
        bundle.putBinder("GameBinder", showBinder);
        bundle.putString("PkgName", config.getPackageName());
        bundle.putLong("gameVersionCode", config.getGameVersionCode());
        bundle.putLong("sdkVersionCode", config.getSdkVersionCode());

        Bundle resultBundle;
        try {
            resultBundle = IpcClient.call(config.getContext(),
                    "MmyBuyOutGameAdProvider",
                    "requestADCfgInfo",
                    bundle);
        } catch (Throwable e) {
            // IPC failures post an error right away, and dispatching it clears the timeout armed
            // above.
            config.log("init exception " + Log.getStackTraceString(e));
            postAdInfoResult(AdErrorCodes.CODE_CLIENT_CANNOT_START,
                    "init0_\u6e38\u620f\u65e0\u6cd5\u542f\u52a8\u6478\u6478\u9c7c\u5ba2\u6237\u7aef\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u662f\u5426\u5df2\u5b89\u88c5\u6700\u65b0\u7248\u6478\u6478\u9c7c\uff0c\u6478\u6478\u9c7c\u5ba2\u6237\u7aef\u662f\u5426\u4e3a\u8fd0\u884c\u72b6\u6001",
                    "");
            return;
        }

        // The returned bundle is only checked for null and its contents are not read; gameAdConfig
        // is set only when postAdInfoResult later delivers a JSON object.
        if (resultBundle == null) {
            config.log("init error can not find ipc ");
            postAdInfoResult(AdErrorCodes.CODE_CLIENT_CANNOT_START,
                    "init1_\u6e38\u620f\u65e0\u6cd5\u542f\u52a8\u6478\u6478\u9c7c\u5ba2\u6237\u7aef\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u662f\u5426\u5df2\u5b89\u88c5\u6700\u65b0\u7248\u6478\u6478\u9c7c\uff0c\u6478\u6478\u9c7c\u5ba2\u6237\u7aef\u662f\u5426\u4e3a\u8fd0\u884c\u72b6\u6001",
                    "");
            return;
        }

        config.log("request remote init success");
    }

    /**
     * Fetches app info from the provider with a synchronous IPC call and caches the parsed result.
     * A failed call or a null bundle leaves appInfo null, so the next call tries again. With no
     * config, the call throws inside the try and null is returned.
     */
    public MmyAppInfo getAppInfo() {
        if (appInfo == null) {
            Bundle resultBundle = null;
            try {
                resultBundle = IpcClient.call(config.getContext(),
                        "MmyBuyOutGameAdProvider",
                        "requestAPPInfo",
                        null);
            } catch (Throwable e) {
                if (config != null) {
                    config.log("get v app info fail " + Log.getStackTraceString(e));
                }
            }

            if (resultBundle != null) {
                appInfo = AdUtils.parseAppInfo(resultBundle);
            }
        }
        return appInfo;
    }

    /**
     * Public entry for init results. The info string, not the code, decides success in
     * dispatchAdInfoResult.
     */
    public void postAdInfoResult(final int code, final String msg, final String info) {
        if (initHandler == null) {
            initHandler = new Handler(Looper.getMainLooper());
        }
        initHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchAdInfoResult(code,msg,info);

            }
        });
    }

    /**
     * Clears initHandler first, which cancels the init timeout and any other queued init results.
     * It then sorts by info: empty text is a failure with the given code, text that is not a JSON
     * object is a failure with a prefixed message, and a JSON object is stored. The listener is
     * cleared at the end, so each init listener hears at most one result.
     */
    private void dispatchAdInfoResult(int code, String msg, String info){
        if (initHandler!=null){
            initHandler.removeCallbacksAndMessages(null);
        }
        if (config != null) {
            config.log("Get Ad info code = " + code + " msg = " + msg + " info = " + info);
        }

        // A failure reported with code 0 is passed on as 2
        if(TextUtils.isEmpty(info)){
            if (initListener != null) {
                initListener.onInitResult(code == 0? 2:code, msg);
            }
        }else if(!isValidJson(info)){
            if (initListener != null) {
                initListener.onInitResult(code == 0? 2:code, "\u5e7f\u544a\u914d\u7f6e\u89e3\u6790_" + msg);
            }
        }else {
            // Example: info "{}" passes isValidJson and becomes gameAdConfig, and the listener
            // gets 0 whatever code was posted.
            this.gameAdConfig = info;
            if (initListener != null) {
                initListener.onInitResult(0, "SDK\u521d\u59cb\u5316\u6210\u529f");
            }
        }
        initListener = null;
    }

    /**
     * Accepts only text that parses as a JSON object. A top-level array such as "[]" or plain text
     * makes the JSONObject constructor throw, so false is returned.
     */
    private boolean isValidJson(String jsonStr) {
        try {
            new JSONObject(jsonStr);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

}
