package com.ss.union.game.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ss.union.game.sdk.SdkTestSupport.idle;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;

import com.bd.ad.v.game.center.gamecenter.GameCenterHost;
import com.ss.union.game.example.ExampleGameActivity;
import com.ss.union.game.example.MomoyuInstaller;
import com.ss.union.game.sdk.LGAccountManager;
import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.vcenter.VCenterPluginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Login, switch and bind through the 摸摸鱼 game center (the stand-in app on the phone), the game center's
 * account change, and its requests to the game; the game's login box is in dialog mode.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    private final List<Object[]> results = new ArrayList<>();
    private final LGSDKAccountService service = LGAccountManager.getAccountService();
    private ActivityController<ExampleGameActivity> game;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.freshProcess();
        MomoyuInstaller.install(RuntimeEnvironment.getApplication(), false);
        service.setGlobalLoginCallback(new LGGlobalLoginCallback() {
            @Override
            public void onSuccess(User user, int type) {
                results.add(new Object[]{user, type});
            }

            @Override
            public void onFail(LGSDKResult result, int type) {
                results.add(new Object[]{result, type});
            }
        });
        game = SdkTestSupport.startGame();
        activity = game.get();
        // the game's settings: the login box (dialog mode), no nickname system
        ReflectionHelpers.setStaticField(ConfigManager.LoginConfig.class, "mLoginMode", 2);
        ReflectionHelpers.setStaticField(ConfigManager.LoginConfig.class, "mNickNameSystemSwitch", false);
    }

    @Test
    public void loginThroughGameCenterCancelledThenConfirmedThenByTokenWhileItsAccountStays() throws Exception {
        service.loginNormal(activity);
        waitFor(() -> "login".equals(GameCenterHost.openPage()));
        GameCenterHost.close();
        assertEquals(-1004, ((LGSDKResult) result(1)).getCode());

        service.loginNormal(activity);
        waitFor(() -> "login".equals(GameCenterHost.openPage()));
        GameCenterHost.confirm("13800000001");
        User user = (User) result(1);
        assertEquals("13800000001", user.mobile);

        service.loginNormal(activity); // the center keeps the same account: the game logs in by its token
        assertEquals(user.open_id, ((User) result(1)).open_id);
        assertNull(GameCenterHost.openPage());
    }

    @Test
    public void guestThenBindThenSwitchThroughGameCenter() throws Exception {
        service.loginNormal(activity);
        waitFor(() -> "login".equals(GameCenterHost.openPage()));
        GameCenterHost.chooseGuest();
        User visitor = (User) result(1);
        assertTrue(service.isVisitor());

        service.visitorBindAccount(activity);
        waitFor(() -> "bindAccount".equals(GameCenterHost.openPage()));
        GameCenterHost.confirm("13800000002");
        User bound = (User) result(2);
        assertEquals(visitor.open_id, bound.open_id);
        assertFalse(service.isVisitor());

        service.switchAccount(activity);
        waitFor(() -> "switchAccount".equals(GameCenterHost.openPage()));
        GameCenterHost.confirm("13800000003");
        User switched = (User) result(3);
        assertEquals("13800000003", switched.mobile);
        assertNotEquals(bound.open_id, switched.open_id);
    }

    @Test
    public void accountChangeInGameCenterCallsTheGameOnNextResumeUnlessTheGameCausedIt() throws Exception {
        service.loginNormal(activity);
        waitFor(() -> "login".equals(GameCenterHost.openPage()));
        GameCenterHost.confirm("13800000004");
        result(1);
        int[] changes = {0};
        LGAccountManager.getGameCenterService().setGameCenterAccountChangeListener(() -> changes[0]++);
        String pkg = activity.getPackageName();

        // the center tells the game the next change is its own (request 1001): no re-login
        GameCenterHost.request(pkg, 1001, "{\"selfCall\":true}", null);
        GameCenterHost.signIn("13800000005");
        idle();
        game.pause().resume();
        assertEquals(0, changes[0]);

        GameCenterHost.request(pkg, 1001, "{\"selfCall\":false}", null);
        GameCenterHost.signIn("13800000006");
        idle();
        assertEquals(0, changes[0]);
        game.pause().resume();
        assertEquals(1, changes[0]);
    }

    @Test
    public void gameCenterRequestsRunInTheGame() throws Exception {
        assertTrue(VCenterPluginManager.getInstance().isPluginReady());
        String pkg = activity.getPackageName();
        Intent page = new Intent("momoyu.intent.gamecenter.PAGE");
        JSONObject answer = new JSONObject(GameCenterHost.request(pkg, 1002, "{}", page));
        assertEquals("DONE", answer.getString("result"));
        assertEquals("momoyu.intent.gamecenter.PAGE", shadowOf(activity).getNextStartedActivity().getAction());

        answer = new JSONObject(GameCenterHost.request(pkg, 7, "{}", null)); // a request the game doesn't know
        assertEquals("NO_RESULT", answer.getString("result"));
    }

    /** the global callback's next result, of the given type */
    private Object result(int type) {
        waitFor(() -> !results.isEmpty());
        Object[] result = results.remove(0);
        assertEquals(type, result[1]);
        return result[0];
    }
}
