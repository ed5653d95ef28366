package com.ss.union.game.sdk.core.base.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.ss.union.game.sdk.SdkTestSupport.freshProcess;
import static com.ss.union.game.sdk.SdkTestSupport.page;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.LocalConfigManager;
import com.ss.union.game.sdk.core.applog.AppLogAbConfigGetListener;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCErrorLog;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitProvider;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    /** What a callback was told: "success did iid ssid uuid" or "fail code msg". */
    static class Recorder implements LGSdkInitCallback {
        final List<String> results = new ArrayList<>();
        String did;

        @Override
        public void onInitSuccess(String deviceID, String installID, String ssID, String uuID) {
            did = deviceID;
            results.add("success " + !deviceID.isEmpty() + " " + !installID.isEmpty() + " " + !ssID.isEmpty());
        }

        @Override
        public void onInitFailed(int errCode, String errMsg) {
            results.add("fail " + errCode + " " + errMsg);
        }
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static Recorder initAndWait(Activity activity) {
        final Recorder recorder = new Recorder();
        VGameCore.init(activity, recorder);
        waitFor(() -> !recorder.results.isEmpty());
        return recorder;
    }

    @Test
    public void initSucceedsWithIdsOnceAndASecondInitAnswersMinus3() {
        Recorder added = new Recorder();
        VGameCore.addSdkInitCallback(added);

        Recorder first = initAndWait(activity);
        assertEquals("[success true true true]", first.results.toString());
        assertEquals(AppLog.getDid(), first.did);
        assertEquals("[success true true true]", added.results.toString());
        assertTrue(VGameCore.isSdkInitSuccess());
        // the flow's steps ran: one of them reports the real-name window setting through AppLog
        assertEquals("close", last("window_close_or_not").optString("extra"));

        Recorder second = initAndWait(activity);
        assertEquals("[fail -3 已经初始化成功，请勿重复调用]", second.results.toString());
        assertEquals(1, added.results.size());
    }

    @Test
    public void callbacksAddedInASuccessCallbackOrAfterSuccessAreCalled() {
        final Recorder addedInside = new Recorder();
        VGameCore.addSdkInitCallback(new Recorder() {
            @Override
            public void onInitSuccess(String deviceID, String installID, String ssID, String uuID) {
                VGameCore.addSdkInitCallback(addedInside);
            }
        });
        initAndWait(activity);
        Recorder addedAfter = new Recorder();
        VGameCore.addSdkInitCallback(addedAfter);
        assertEquals("[success true true true] [success true true true]", addedInside.results + " " + addedAfter.results);
    }

    @Test
    public void initWithoutContextFailsAndTheDebugServiceListsItsRecord() {
        Recorder recorder = initAndWait(null);
        assertEquals("[fail -4 初始化参数错误 , context = null]", recorder.results.toString());
        assertFalse(VGameCore.isSdkInitSuccess());
        assertEquals("error 初始化传入的 context 为空", record("2001008"));
    }

    @Test
    public void initClearsTheAutoInitRecord() {
        // Android creates the SDK's provider at process start (Robolectric does not by itself)
        Robolectric.setupContentProvider(SdkInitProvider.class);
        assertEquals("error SDK 已自动初始化，游戏未调用初始化", record("1001004"));
        initAndWait(activity);
        assertEquals(null, record("1001004"));
    }

    @Test
    public void abConfigListenerGetsTheConfigAppLogDelivers() throws Exception {
        initAndWait(activity);
        final List<JSONObject> got = new ArrayList<>();
        VGameCore.registerAbConfigGetListener(new AppLogAbConfigGetListener() {
            @Override
            public void onAbConfigGet(JSONObject abConfig) {
                got.add(abConfig);
            }
        });
        JSONObject config = new JSONObject().put("new_guide", "v2");
        AppLog.setAbConfig(config);
        assertEquals("v2", got.get(got.size() - 1).optString("new_guide"));
    }

    @Test
    public void initOfAGameWithoutLoginEndsWithTheDeviceRealNamePage() throws Exception {
        Recorder recorder = new Recorder();
        VGameCore.init(activity, recorder);
        shadowOf(Looper.getMainLooper()).runOneTask();
        // init has read the game's settings; from here on the game is one without login (lg_account_login_mode -1)
        ReflectionHelpers.setStaticField(ConfigManager.LoginConfig.class, "mLoginMode", -1);
        waitFor(() -> !recorder.results.isEmpty());
        assertEquals("[success true true true]", recorder.results.toString());
        RealNameFragment page = page(activity, RealNameFragment.class);
        assertEquals(RealNameFragment.TYPE_DEVICE_REAL_NAME_AFTER_INIT, page.getArguments().getInt("key_bundle_type"));
    }

    @Test
    public void apmReportsExceptionsWithTheTagsAndCrashesOnlyWhenTheLocalConfigAllows() {
        initAndWait(activity);
        VGameCore.addApmTags("level", "3");
        VGameCore.reportException("LoadError", "at Game.load");
        JSONObject report = last("apm_custom_exception");
        assertEquals("500001 LoadError at Game.load {\"level\":\"3\"}", report.optString("apm_aid") + " "
                + report.optString("name") + " " + report.optString("stacktrace") + " " + report.optJSONObject("tags"));

        VGameCore.triggerCrash();
        shadowOf(Looper.getMainLooper()).idle(); // not allowed: nothing thrown
        LocalConfigManager.canTriggerCrash = true;
        try {
            VGameCore.triggerCrash();
            shadowOf(Looper.getMainLooper()).idle();
            fail();
        } catch (NullPointerException e) {
            assertEquals("test crash", e.getMessage());
        } finally {
            LocalConfigManager.canTriggerCrash = false;
        }
    }

    /** The params of the last AppLog event of that name. */
    static JSONObject last(String name) {
        JSONObject last = null;
        for (AppLog.Event event : AppLog.getEvents()) {
            last = name.equals(event.name) ? event.params : last;
        }
        return last;
    }

    /** The debug service's record with this code: "level msg", or null. */
    static String record(String code) {
        for (BCErrorLog log : VGameCore.getDebugService().getBehaviourCheckLogs()) {
            if (code.equals(log.code)) {
                return log.level + " " + log.msg;
            }
        }
        return null;
    }
}
