package com.ss.union.game.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ss.union.game.sdk.SdkTestSupport.dialogView;
import static com.ss.union.game.sdk.SdkTestSupport.loggedIn;
import static com.ss.union.game.sdk.SdkTestSupport.startGame;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.union.game.example.MomoyuInstaller;
import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.pay.callback.ILGPayService;
import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.v.pay.VGamePay;
import com.ss.union.game.standin.server.GameOptionEndpoints;
import com.ss.union.game.standin.server.PayEndpoints;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay with and without an account through VGamePay, against the stand-in pay server (which answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final String NOTIFY = "https://game.example/notify";

    private final List<Object[]> results = new ArrayList<>();
    private final LGPayCallback callback = new LGPayCallback() {
        @Override
        public void onPayResult(int code, String msg) {
            results.add(new Object[]{code, msg});
        }
    };
    private final ILGPayService pay = VGamePay.getPayService();
    private final IPayNoAccountService noAccountPay = VGamePay.getNoAccountPayService();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.freshProcess();
    }

    @Test
    public void payWithAccountOpensTheCashierEndsUnpaidAndRefusesASecondCallWithin1s() {
        startGame();
        loggedIn("open-1", "DY");
        pay.tryPay("order-1", "钻石", 600, NOTIFY, "", "diamond", 1, 0, "", callback);
        pay.tryPay("order-2", "钻石", 600, NOTIFY, "", "diamond", 1, 0, "", callback);
        assertEquals(116, results.get(0)[0]);
        closeCashier();
        assertEquals(PayEndpoints.UNPAID, results.get(1)[0]);

        pay.queryPaySupport(600, (code, msg) -> results.add(new Object[]{code, msg}));
        waitFor(() -> results.size() > 2);
        assertEquals(0, results.get(2)[0]);
    }

    @Test
    public void payRefusesBeforeInitWithoutLoginAndWithAnEmptyOrderNo() {
        pay.tryPay("order-2", "钻石", 600, NOTIFY, "", "diamond", 1, 0, "", callback);
        noAccountPay.tryPayNoAccount("user-1", "order-2", "钻石", 600, NOTIFY, "", "", 0, 0, "", callback);
        startGame();
        pay.tryPay("order-2", "钻石", 600, NOTIFY, "", "diamond", 1, 0, "", callback);
        loggedIn("open-1", "DY");
        pay.tryPay("", "钻石", 600, NOTIFY, "", "diamond", 1, 0, "", callback);
        assertEquals(-204, results.get(0)[0]);
        assertEquals(-204, results.get(1)[0]);
        assertEquals(101, results.get(2)[0]);
        assertEquals(103, results.get(3)[0]);
        assertTrue((String) results.get(3)[1], ((String) results.get(3)[1]).contains("order_no"));
    }

    @Test
    public void payWithoutAccountOpensItsCashierEndsUnpaidAndRefusesASecondCallWithin1s() {
        startGame();
        noAccountPay.tryPayNoAccount("user-1", "order-4", "钻石", 600, NOTIFY, "", "", 0, 0, "", callback);
        noAccountPay.tryPayNoAccount("user-1", "order-5", "钻石", 600, NOTIFY, "", "", 0, 0, "", callback);
        assertEquals(116, results.get(0)[0]);
        closeCashier();
        assertEquals(PayEndpoints.UNPAID, results.get(1)[0]);
    }

    @Test
    public void galaxyPayInMomoyuFallsBackToTheCashierUnlessSupportedThenPaysInXiaoyuCoins() {
        MomoyuInstaller.install(RuntimeEnvironment.getApplication(), true);
        startGame();
        loggedIn("open-galaxy", "DY");
        pay.tryPay("order-g1", "钻石", 600, NOTIFY, "", "diamond", 1, 0, "", callback);
        closeCashier();
        assertEquals(PayEndpoints.UNPAID, results.get(0)[0]);

        PayEndpoints.setGalaxyBalance(1000);
        PayEndpoints.setPaid("order-g2");
        try {
            ReflectionHelpers.setField(pay, "lastPayTime", 0L);
            pay.tryPay("order-g2", "钻石", 600, NOTIFY, "", "diamond", 1, 0, "", callback);
            view("lg_galaxy_pay_btn").performClick();
            waitFor(() -> results.size() > 1);
            assertEquals(0, results.get(1)[0]);
        } finally {
            PayEndpoints.setGalaxyBalance(-1);
        }
    }

    @Test
    public void generatedSignsReachTheCashierAndATamperedOrderIsRefused() throws Exception {
        startGame();
        loggedIn("open-1", "DY");
        String signed = pay.generateSign("", "order-s1", "钻石", "600", NOTIFY, "", "diamond", 1, 0, "", "");
        pay.tryPay(new JSONObject(signed).put("total_amount", "1").toString(), callback);
        waitFor(() -> results.size() > 0);
        assertEquals(PayEndpoints.SIGN_INVALID, results.get(0)[0]);
        ReflectionHelpers.setField(pay, "lastPayTime", 0L);
        pay.tryPay(signed, callback);
        closeCashier();
        assertEquals(PayEndpoints.UNPAID, results.get(1)[0]);

        noAccountPay.tryPayNoAccount(noAccountPay.generateSignNoAccount("user-1", "order-s2", "钻石", "600", NOTIFY,
                "", "", 0, 0, "", "MD5"), callback);
        closeCashier();
        assertEquals(PayEndpoints.UNPAID, results.get(2)[0]);
    }

    @Test
    public void antiAddictionSendsAnUnnamedUserToRealNameThenTheCashierOrAMinorToTheYoungTip() throws Exception {
        // the game option the SDK fetches at init, for the example game's app id
        GameOptionEndpoints.set("300001", true, "game_option", "anti_addiction", "pay", "enable_anti_addiction");
        try {
            startGame();
            payAfterRealName("open-adult", "110101199003071233");
            closeCashier();
            assertEquals(PayEndpoints.UNPAID, results.get(0)[0]);

            payAfterRealName("open-minor", "110101201501014565");
            String young = ResourceUtils.getString("lg_pay_tips_young");
            waitFor(() -> young.equals(((TextView) view("lg_standard_dialog_description")).getText().toString()));
            view("lg_standard_dialog_enhance_btn").performClick();
            waitFor(() -> results.size() > 1);
            assertEquals(PayEndpoints.MINOR_LIMITED, results.get(1)[0]);
        } finally {
            GameOptionEndpoints.set("300001", false, "game_option", "anti_addiction", "pay", "enable_anti_addiction");
        }
    }

    /** a user without real name pays: the tip's "去实名" opens the real-name page for pay (type 109), filled in */
    private void payAfterRealName(String openId, String idNumber) throws Exception {
        loggedIn(openId, "DY");
        ReflectionHelpers.setField(pay, "lastPayTime", 0L);
        pay.tryPay("order-" + openId, "钻石", 600, NOTIFY, "", "diamond", 1, 0, "", callback);
        TextView goRealName = view("lg_standard_dialog_enhance_btn");
        assertEquals("去实名", goRealName.getText().toString());
        goRealName.performClick();
        assertEquals(ResourceUtils.getString("lg_tt_ss_real_name_msg_for_pay"),
                ((TextView) view("real_name_msg_tv")).getText().toString());
        ((EditText) view("lg_rl_name_et")).setText("张三");
        ((EditText) view("lg_rl_card_et")).setText(idNumber);
        ((CheckBox) view("lg_privacy_checkbox")).setChecked(true);
        // a player takes more than the 1 s pay interval over the page
        ReflectionHelpers.setField(pay, "lastPayTime", 0L);
        view("lg_submit_fl").performClick();
    }

    /** the view of this id in the SDK's showing dialog, once it shows */
    private static <T extends View> T view(String name) {
        waitFor(() -> dialogView(name) != null && ShadowDialog.getLatestDialog().isShowing());
        return dialogView(name);
    }

    /** the cashier shows the order's cashier address; closing it asks the pay server for the result */
    private void closeCashier() {
        final int before = results.size();
        waitFor(() -> dialogView("lg_pay_web_view") != null && ShadowDialog.getLatestDialog().isShowing());
        WebView webView = dialogView("lg_pay_web_view");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/pay/cashier?order_id="));
        dialogView("lg_pay_close").performClick();
        waitFor(() -> results.size() > before);
        assertNotNull(results.get(before)[1]);
    }
}
