package com.ss.union.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.beltaren.buyout.chapterad.ChapterAdManager;
import com.beltaren.buyout.chapterad.ChapterAdSdk;
import com.ss.union.game.example.ExampleGameActivity;
import com.ss.union.game.example.ExampleGameRunner;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitializer;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.v.pay.VGamePay;
import com.ss.union.game.standin.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** The tests' host part: a fresh SDK process, the example game started and inited, waits on the main looper, the SDK's pages. */
public final class SdkTestSupport {

    public interface Condition {
        boolean holds() throws Exception;
    }

    private SdkTestSupport() {
    }

    /** The SDK keeps its state in statics, which outlive one test's Application: set them as a new game process has them. */
    public static StandInServer freshProcess() throws Exception {
        ReflectionHelpers.setStaticField(SdkInitializer.class, "initSucceeded", false);
        ReflectionHelpers.setStaticField(SdkInitializer.class, "initializing", false);
        ReflectionHelpers.setStaticField(DanJuanUtils.class, "isRunningVirtual", false);
        ReflectionHelpers.setStaticField(ActivityUtils.class, "initialized", false);
        ReflectionHelpers.setStaticField(ConfigManager.LoginConfig.class, "mNickNameSystemSwitch", true);
        ReflectionHelpers.setStaticField(ChapterAdSdk.class, "initSuccess", false);
        ReflectionHelpers.setField(ChapterAdManager.getInstance(), "bannerReceiver", null);
        ReflectionHelpers.setStaticField(Class.forName("com.ss.union.game.sdk.v.core.keepalive.KeepAliveManager"), "instance", null);
        // the ad services' 1 s throttles and the banners they show
        for (String service : new String[]{"AdService", "BannerAdService", "SplashAdService"}) {
            Object instance = ReflectionHelpers.callStaticMethod(Class.forName("com.ss.union.game.sdk.ad.service." + service), "getInstance");
            ReflectionHelpers.setField(instance, "lastRequestTime", 0L);
            if (service.startsWith("Banner")) {
                ReflectionHelpers.setField(instance, "bannerResults", new HashMap<>());
            }
        }
        ReflectionHelpers.setField(VGamePay.getPayService(), "lastPayTime", 0L);
        ReflectionHelpers.setField(VGamePay.getNoAccountPayService(), "lastRequestTime", 0L);
        return ExampleGameRunner.startServer();
    }

    /** The example game starts and inits the SDK. */
    public static ActivityController<ExampleGameActivity> startGame() {
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        waitFor(VGameCore::isSdkInitSuccess);
        return game;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background work (server calls) gets a generous 60 s. */
    public static void waitFor(Condition condition) {
        long end = System.nanoTime() + 60_000_000_000L;
        while (!holds(condition) && System.nanoTime() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", holds(condition));
    }

    private static boolean holds(Condition condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static int id(String name) {
        return ResourceUtils.getIdByName(name);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Fragment page, String id) {
        return (T) page.getView().findViewById(id(id));
    }

    /** A view of the latest dialog, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T dialogView(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : (T) dialog.findViewById(id(id));
    }

    /** The shown page of that type in the SDK's dialogs (MainDialog's page stack) over the activity, or null. */
    public static <T extends Fragment> T page(Activity activity, Class<T> type) {
        idle();
        T found = null;
        for (Fragment dialog : activity.getFragmentManager().getFragments()) {
            if (dialog instanceof MainDialog && dialog.isAdded()) {
                for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page) && page.getView() != null && !page.isHidden()) {
                        found = type.cast(page);
                    }
                }
            }
        }
        return found;
    }

    /** A logged-in user, saved as the account area saves one. */
    public static void loggedIn(String openId, String loginType) {
        User user = new User();
        user.open_id = openId;
        user.token = "token-" + openId;
        user.login_type = loginType;
        LGAccountDataUtil.saveUserData(user);
    }
}
