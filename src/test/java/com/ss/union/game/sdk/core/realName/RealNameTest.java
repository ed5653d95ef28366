package com.ss.union.game.sdk.core.realName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ss.union.game.sdk.SdkTestSupport.idle;
import static com.ss.union.game.sdk.SdkTestSupport.view;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.sdk.account.platform.base.AuthorizeFramework;
import com.ss.union.game.sdk.LGAccountManager;
import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.account.fragment.oneKey.OneKeyLoginFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.age_tips.LGAgeTipsDetailFragment;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.browser.BrowserFragment;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    static final String ADULT_ID = "110101199003071233";
    static final String MINOR_ID = "110101201501014565";
    static final String BAD_CHECK_DIGIT_ID = "110101199003071234";

    static class Result implements LGRealNameCallback {
        String value;

        @Override
        public void onSuccess(boolean isServer, boolean isAdult) {
            value = "success " + isServer + " " + isAdult;
        }

        @Override
        public void onFail(int code, String msg) {
            value = "fail " + code + " " + msg;
        }
    }

    private Activity activity;
    private final Result global = new Result();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.freshProcess();
        activity = SdkTestSupport.startGame().get();
        VGameCore.getRealNameManager().setGlobalRealNameCallback(global);
    }

    @Test
    public void deviceRealNameClosedGivesMinus1004ThenChecksTheIdSucceedsOnceThenRefusesWith40001() {
        Result closed = new Result();
        VGameCore.getRealNameManager().realNameAuth(closed);
        RealNameFragment closedPage = top(RealNameFragment.class);
        view(closedPage, "lg_rl_close").performClick();
        idle();
        assertEquals("fail -1004 取消实名认证", closed.value);
        assertEquals(closed.value, global.value);
        assertFalse(closedPage.isAdded());

        Result first = new Result();
        VGameCore.getRealNameManager().realNameAuth(first);
        RealNameFragment page = top(RealNameFragment.class);

        submit(page, "张三", ADULT_ID, false);
        assertEquals("阅读并同意底部协议才可进行实名认证", ShadowToast.getTextOfLatestToast());

        // submit is on only for an ID of 15 or 18 characters, also after the ID field takes focus
        EditText id = view(page, "lg_rl_card_et");
        View submit = view(page, "lg_submit_fl");
        id.setText("1101011990");
        assertFalse(submit.isEnabled());
        id.requestFocus();
        ((EditText) view(page, "lg_rl_name_et")).setText("张三");
        assertFalse(submit.isEnabled());
        id.setText(ADULT_ID.substring(0, 15));
        assertTrue(submit.isEnabled());
        id.append("0");
        assertFalse(submit.isEnabled());

        id.setText(BAD_CHECK_DIGIT_ID);
        ((CheckBox) view(page, "lg_privacy_checkbox")).setChecked(true);
        submit.performClick();
        assertFalse(submit.isEnabled()); // no second request while this one runs
        waitFor(() -> view(page, "lg_rl_loading").getVisibility() == View.GONE);
        assertEquals("身份证号不合法", ((TextView) view(page, "lg_card_error_tv")).getText().toString());
        assertTrue(submit.isEnabled());
        assertTrue(page.isAdded());
        assertNull(first.value);

        submit(page, "张三", ADULT_ID, true);
        waitFor(() -> first.value != null);
        assertEquals("success true true", first.value);
        assertEquals(first.value, global.value);
        idle();
        assertFalse(page.isAdded());

        Result second = new Result();
        VGameCore.getRealNameManager().realNameAuth(second);
        submit(top(RealNameFragment.class), "张三", ADULT_ID, true);
        waitFor(() -> second.value != null);
        assertEquals("fail 40001 该账号已经完成实名认证", second.value);
        assertEquals(second.value, global.value);
    }

    @Test
    public void visitorGetsTheDialogFirstThenVerifiesTheAccount() {
        SdkTestSupport.loggedIn("visitor-real-name", "GUEST");

        Result closed = new Result();
        VGameCore.getRealNameManager().realNameAuth(closed);
        StandardFragmentDialog dialog = top(StandardFragmentDialog.class);
        assertEquals("继续实名认证", ((TextView) view(dialog, "lg_standard_dialog_weakness_btn")).getText().toString());
        view(dialog, "lg_standard_dialog_close").performClick();
        idle();
        assertEquals("fail -1004 取消实名认证", closed.value);
        assertEquals(closed.value, global.value);
        assertFalse(dialog.isAdded());

        Result result = new Result();
        VGameCore.getRealNameManager().realNameAuth(result);
        view(top(StandardFragmentDialog.class), "lg_standard_dialog_weakness_btn").performClick();
        submit(top(RealNameFragment.class), "李四", MINOR_ID, true);
        waitFor(() -> result.value != null);
        assertEquals("success true false", result.value);
        assertTrue(LGAccountDataUtil.isIdentifyValidated());
    }

    @Test
    public void protocolCallsShowTheirConfiguredPagesWhichClose() {
        assertEquals("隐私政策 " + ResourceUtils.getString("lg_privacy_protocol_url"), open(VGameCore::openPrivacyProtocol));
        assertEquals("用户协议 " + ResourceUtils.getString("lg_user_protocol_url"), open(VGameCore::openUserProtocol));
        assertEquals("认证服务协议 " + ResourceUtils.getString("lg_identify_protocol_url"), open(VGameCore::openIdentifyProtocol));
    }

    /** The browser page the call opens: "title url"; then closed by its close button. */
    String open(Runnable call) {
        call.run();
        BrowserFragment page = top(BrowserFragment.class);
        String shown = ((TextView) view(page, "lg_browser_title")).getText() + " "
                + shadowOf((WebView) view(page, "lg_browser_webview")).getLastLoadedUrl();
        view(page, "lg_browser_close").performClick();
        idle();
        assertFalse(page.isAdded());
        return shown;
    }

    @Test
    public void ageTipsOnTheLoginBoxOpenTheirDetailPage() throws Exception {
        AuthorizeFramework.simPhone = "13800138000";
        AuthorizeFramework.simNetType = "mobile";
        // an Ohayoo product that gives lg_age_tips_type 12; the login box in dialog mode
        ReflectionHelpers.setStaticField(ConfigManager.AppConfig.class, "mIsOhayooProduct", true);
        ReflectionHelpers.setStaticField(ConfigManager.AppConfig.class, "mAgeTipsType", 12);
        ReflectionHelpers.setStaticField(ConfigManager.LoginConfig.class, "mLoginMode", 2);
        try {
            LGAccountManager.getAccountService().loginNormal(activity);
            waitFor(() -> top(OneKeyLoginFragment.class) != null);
            View tips = view(top(OneKeyLoginFragment.class), "lg_tt_ss_base_container_age_tips");
            assertTrue(tips.isShown());
            Thread.sleep(510); // the login box drops clicks within 500 ms
            tips.performClick();
            LGAgeTipsDetailFragment detail = top(LGAgeTipsDetailFragment.class);
            assertEquals(ResourceUtils.getString("lg_age_tips_12_detail"),
                    ((TextView) view(detail, "lg_age_tips_detail_content")).getText().toString());
            view(detail, "lg_age_tips_back").performClick();
            assertNull(top(LGAgeTipsDetailFragment.class));
            assertTrue(tips.isShown());
        } finally {
            AuthorizeFramework.simPhone = null;
            ReflectionHelpers.setStaticField(ConfigManager.AppConfig.class, "mIsOhayooProduct", false);
            ReflectionHelpers.setStaticField(ConfigManager.AppConfig.class, "mAgeTipsType", -1);
        }
    }

    static void submit(BaseFragment page, String name, String id, boolean agree) {
        ((EditText) view(page, "lg_rl_name_et")).setText(name);
        ((EditText) view(page, "lg_rl_card_et")).setText(id);
        ((CheckBox) view(page, "lg_privacy_checkbox")).setChecked(agree);
        view(page, "lg_submit_fl").performClick();
        idle();
    }

    <T extends Fragment> T top(Class<T> type) {
        return SdkTestSupport.page(activity, type);
    }
}
