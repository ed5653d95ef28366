package com.ss.union.game.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ss.union.game.sdk.SdkTestSupport.id;
import static com.ss.union.game.sdk.SdkTestSupport.idle;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.sdk.account.platform.base.AuthorizeFramework;
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.ss.union.game.sdk.LGAccountManager;
import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.SdkTestSupport.Condition;
import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.AccountLoginCallback;
import com.ss.union.game.sdk.account.callback.ICloseAccountCallback;
import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.account.callback.IQueryAccountInfoCallback;
import com.ss.union.game.sdk.account.callback.IUnbindAccountCallback;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.account.third.activity.TikTokLoginEntryActivity;
import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.VisitorUser;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.standin.server.AccountEndpoints;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The account jobs through LGAccountManager.getAccountService(), after init, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    private final List<Object[]> results = new ArrayList<>();
    private final LGSDKAccountService service = LGAccountManager.getAccountService();
    private Activity activity;
    private Dialog nickDialog;
    private int lastType;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.freshProcess();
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
    }

    @Test
    public void silentLoginByTokenThenCloseAccountThenNewVisitorSetsNickname() throws Exception {
        init();
        service.loginNormal(activity);
        User visitor = finishLogin();
        assertTrue(service.isVisitor());
        String token = LGAccountDataUtil.getLoginToken();
        assertFalse(onSharedStorage(token)); // the visitor copy stays in the game's own files

        service.loginNormal(activity); // logged in: by token
        waitFor(() -> !results.isEmpty());
        assertEquals(visitor.open_id, ((User) results.get(0)[0]).open_id);
        assertEquals(1, results.get(0)[1]);
        assertEquals(token, LGAccountDataUtil.getLoginToken());

        // the stored user is lost; the visitor copy in the game's files logs in again
        activity.getSharedPreferences("lg_account_user", 0).edit().clear().commit();
        results.clear();
        service.loginNormal(activity);
        waitFor(() -> !results.isEmpty());
        assertEquals(visitor.open_id, ((User) results.get(0)[0]).open_id);
        assertEquals(token, LGAccountDataUtil.getLoginToken()); // by token, not a new device login

        Got got = new Got();
        service.closeAccount(got);
        assertEquals("success", got.await());
        assertFalse(LGAccountDataUtil.isLogined());

        // the closed account is gone: the device gets a new visitor, which sets its nickname before the success
        results.clear();
        service.loginNormal(activity);
        waitFor(dialogShown());
        assertTrue(results.isEmpty());
        click("lg_nick_name_random_btn");
        waitFor(() -> nickInput().length() > 0);
        String nick = nickInput().getText().toString();
        click("lg_nick_name_confirm");
        waitFor(() -> !results.isEmpty());
        User user = (User) results.get(0)[0];
        assertFalse(user.open_id.isEmpty() || user.open_id.equals(visitor.open_id));
        assertEquals(nick, LGAccountDataUtil.getCurrentUserLocal().nick_name);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(welcomeShown());
    }

    @Test
    public void visitorLoginFailsWhenItsRealNamePageIsClosed() {
        init();
        // the device login answered 50000: the visitor needs real name first
        AccountServiceImpl.getInstance().retryVisitorLogin();
        tap("lg_standard_dialog_weakness_btn");
        tap("lg_rl_close");
        failed(-1004, 1);
    }

    @Test
    public void queryAccountInfoAndUnbindOfAVisitor() throws Exception {
        init();
        loginAsVisitor();
        Got got = new Got();
        service.queryAccountInfo(got);
        JSONObject info = new JSONObject((String) got.await());
        assertEquals(LGAccountDataUtil.getCurrentUserOpenId(), info.getString("open_id"));
        assertEquals(activity.getPackageName(), info.getString("package_name"));

        got = new Got();
        service.unBind(got); // a visitor has no Douyin account to unbind
        assertEquals(-206, got.value);
    }

    @Test
    public void unbindDouyinUserTurnsItIntoVisitor() {
        init();
        // the Douyin sign-in of the other-way page, ending as that page ends it
        AccountApi.loginWithDouyinAuthCode(TikTokOpenApiFactory.douyinUser + ".unbind", 1, new AccountLoginCallback() {
            @Override public void onSuccess(User user) { AccountServiceImpl.getInstance().onLoginSuccess(user, 1); }
            @Override public void onFail(int code, String msg) { }
        });
        finishLogin();
        assertEquals("DY", LGAccountDataUtil.getLoginType());

        Got got = new Got();
        service.unBind(got);
        assertEquals("GUEST", ((User) got.await()).login_type);
        assertTrue(service.isVisitor());
    }

    @Test
    public void updateNickNameChecksTheNameThenUpdatesIt() {
        init();
        loginAsVisitor();
        Got got = new Got();
        service.updateNickName(got);
        waitFor(dialogShown());
        nickInput().setText("bad name!");
        click("lg_nick_name_confirm");
        idle();
        assertEquals("昵称只能由数字、字母、汉字组成", ShadowToast.getTextOfLatestToast());
        nickInput().setText("新名字abc");
        click("lg_nick_name_confirm");
        assertEquals("新名字abc", got.await());
        assertEquals("新名字abc", LGAccountDataUtil.getCurrentUserLocal().nick_name);
    }

    @Test
    public void failsBeforeInitWithoutLoginAndOnRejectedToken() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service.loginNormal(activity);
        assertEquals(-204, ((LGSDKResult) results.get(0)[0]).getCode());
        Got got = new Got();
        service.closeAccount(got);
        assertEquals(-204, got.value);

        init();
        service.loginNormal(null);
        assertEquals(-203, ((LGSDKResult) results.get(1)[0]).getCode());
        got = new Got();
        service.closeAccount(got);
        assertEquals(-206, got.value);

        // the visitor kept on storage holds a token the server never gave out
        VisitorUser visitor = new VisitorUser();
        visitor.user = new User();
        visitor.user.open_id = "unknown";
        visitor.user.token = "not-a-token";
        LGAccountDataUtil.saveVisitorToFile(activity, visitor);
        results.clear();
        service.loginNormal(activity);
        waitFor(() -> !LGAccountDataUtil.readVisitorFromFile(activity).tokenValid);
        assertTrue(results.isEmpty()); // no failure: the login box opens instead
        assertFalse(LGAccountDataUtil.isLogined());
    }

    @Test
    public void loginBoxShowsTheCarrierNumberAndLogsInByOneKey() {
        AuthorizeFramework.simPhone = "13800138000";
        AuthorizeFramework.simNetType = "mobile";
        int[] pops = {0};
        service.registerLoginBoxPopCallBack(() -> pops[0]++);
        initDialogMode();
        service.loginNormal(activity);
        assertEquals("138****8000", ((TextView) await("tv_lg_login_phone")).getText().toString());
        assertEquals(1, pops[0]);
        tap("btn_lg_onekey_login");
        assertEquals("阅读并同意底部相关协议才可登录", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        tap("lg_btn_close");
        failed(-1004, 1);

        service.loginNormal(activity);
        check();
        tap("btn_lg_onekey_login");
        User user = finishLogin();
        assertEquals(1, lastType);
        assertEquals("CLOUD_PHONE", user.login_type);
        assertEquals("138****8000", user.mobile);
    }

    @Test
    public void withoutSimTheOtherWayPageLogsInBySmsCode() {
        AuthorizeFramework.simPhone = null;
        initDialogMode();
        service.loginNormal(activity);
        check();
        ((EditText) await("lg_normal_phone")).setText("13900139000");
        tap("lg_normal_send_code");
        EditText codeEdit = (EditText) await("sms_code_et");
        String code = AccountEndpoints.smsInbox("+86-13900139000");
        codeEdit.setText("0000".equals(code) ? "1111" : "0000");
        waitFor(() -> "验证码错误,请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
        codeEdit.setText(code);
        User user = finishLogin();
        assertEquals(1, lastType);
        assertEquals("139****9000", user.mobile);
    }

    @Test
    public void guestOfTheOtherWayPageBindsDouyinOnce() {
        AuthorizeFramework.simPhone = null;
        initDialogMode();
        service.loginNormal(activity);
        check();
        tap("lg_normal_guest");
        User visitor = finishLogin();
        assertTrue(service.isVisitor());

        service.visitorBindAccount(activity);
        check();
        tap("lg_normal_douyin");
        Intent answer = shadowOf(activity).getNextStartedActivity(); // the Douyin app answers with an auth code
        Robolectric.buildActivity(TikTokLoginEntryActivity.class, answer).setup();
        User bound = finishLogin();
        assertEquals(2, lastType);
        assertEquals(visitor.open_id, bound.open_id);
        assertEquals("DY", bound.login_type);

        service.visitorBindAccount(activity);
        failed(-4002, 2);
    }

    @Test
    public void visitorSwitchesAfterTheWarningByOneKey() {
        AuthorizeFramework.simPhone = "13700137000";
        AuthorizeFramework.simNetType = "unicom";
        init();
        User visitor = loginAsVisitor();
        service.switchAccount(activity);
        tap("btn_un_switch");
        failed(-1004, 3);

        service.switchAccount(activity);
        tap("btn_switch");
        check();
        tap("btn_lg_onekey_login");
        User user = finishLogin();
        assertEquals(3, lastType);
        assertEquals("CLOUD_PHONE", user.login_type);
        assertFalse(visitor.open_id.equals(user.open_id));
    }

    private void initDialogMode() {
        init();
        ReflectionHelpers.setStaticField(ConfigManager.LoginConfig.class, "mLoginMode", 2);
    }

    private void failed(int code, int type) {
        waitFor(() -> !results.isEmpty());
        assertEquals(code, ((LGSDKResult) results.get(0)[0]).getCode());
        assertEquals(type, results.get(0)[1]);
        results.clear();
    }

    /** a view of the login page in front */
    private View view(String name) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id(name)) : null;
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private View await(String name) {
        waitFor(() -> view(name) != null);
        return view(name);
    }

    private void check() {
        ((CheckBox) await("lg_privacy_checkbox")).setChecked(true);
    }

    /** the one-key pages drop clicks within 500 ms of the last one */
    private void tap(String name) {
        View view = await(name);
        try {
            Thread.sleep(510);
        } catch (InterruptedException ignore) {
        }
        view.performClick();
        idle();
    }

    /** the game's callback for the account calls: the result, or the failure code */
    private static class Got implements ICloseAccountCallback, IQueryAccountInfoCallback, IUnbindAccountCallback, INickNameUpdate {
        Object value;

        @Override public void onSuccess(String message) { value = message; }
        @Override public void onQuerySuccess(String info) { value = info; }
        @Override public void onUnbindSuccess(User user) { value = user; }
        @Override public void onFail(int code, String msg) { value = code; }

        Object await() {
            waitFor(() -> value != null);
            return value;
        }
    }

    private User loginAsVisitor() {
        service.loginNormal(activity);
        return finishLogin();
    }

    /** a first login asks for a nickname before its success arrives */
    private User finishLogin() {
        waitFor(() -> !results.isEmpty() || dialogShown().holds());
        if (results.isEmpty()) {
            nickInput().setText("n" + System.nanoTime() % 1000000);
            click("lg_nick_name_confirm");
            waitFor(() -> !results.isEmpty());
        }
        User user = (User) results.get(0)[0];
        lastType = (int) results.get(0)[1];
        results.clear();
        return user;
    }

    private void init() {
        activity = SdkTestSupport.startGame().get();
    }
    /** the nickname dialog is up (kept: a loading dialog may show over it) */
    private Condition dialogShown() {
        return () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && latest.findViewById(id("lg_input_nick_et")) != null) {
                nickDialog = latest;
            }
            return nickDialog != null && nickDialog.isShowing();
        };
    }

    private EditText nickInput() {
        return (EditText) nickDialog.findViewById(id("lg_input_nick_et"));
    }

    private void click(String name) {
        nickDialog.findViewById(id(name)).performClick();
        idle();
    }

    /** a file on the shared external storage holds the text */
    private static boolean onSharedStorage(String text) throws IOException {
        File root = Environment.getExternalStorageDirectory();
        try (Stream<Path> files = root.exists() ? Files.walk(root.toPath()) : Stream.empty()) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                if (new String(Files.readAllBytes(file), StandardCharsets.UTF_8).contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** the login splash toast, a window over the game */
    private static boolean welcomeShown() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View view : views) {
            TextView slogan = view.findViewById(id("welcome_slogan"));
            if (slogan != null && "欢迎进入游戏世界".contentEquals(slogan.getText())) {
                return true;
            }
        }
        return false;
    }
}
