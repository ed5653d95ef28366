package com.ss.union.game.sdk.core.valueAdded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ss.union.game.sdk.SdkTestSupport.dialogView;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;

import android.app.Activity;
import android.webkit.WebView;

import com.ss.union.game.sdk.LGAccountManager;
import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.customerSystem.callback.FindUnReadMessageCountCallback;
import com.ss.union.game.sdk.customerSystem.callback.OpenCustomerSystemCallback;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.standin.server.ServicesEndpoints;
import com.ss.union.game.standin.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueAddedServiceTest {

    /** What one call of the face answered: "success <value>" or "fail <code> <msg>". */
    static class Result implements LGMailFetchCallBack, LGMailAckCallBack, LGRedemptionCodeInquireCallback,
            LGRedemptionCodeConfirmCallback, OpenCustomerSystemCallback, FindUnReadMessageCountCallback {
        String answer;

        @Override public void onSuccess(String value) { answer = "success " + value; }
        @Override public void onSuccess() { answer = "success"; }
        @Override public void onSuc() { answer = "success"; }
        @Override public void onUnreadMessageResult(int count) { answer = "success " + count; }
        @Override public void onFail(int code, String msg) { answer = "fail " + code + " " + msg; }

        String await() {
            waitFor(() -> answer != null);
            return answer;
        }
    }

    private StandInServer server;
    private Activity activity;
    private final IValueAddedService service = VGameCore.getAddedService();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.freshProcess();
        activity = SdkTestSupport.startGame().get();
    }

    @Test
    public void mailIsFetchedAndOnceAckedNotFetchedAgain() throws Exception {
        login();
        Result fetched = new Result();
        service.fetchMail(null, fetched);
        JSONArray mails = new JSONArray(fetched.await().substring("success ".length()));
        assertEquals("欢迎来到游戏", mails.getJSONObject(0).getString("title"));

        Result acked = new Result();
        service.ackMail(null, new int[]{mails.getJSONObject(0).getInt("mail_id")}, acked);
        assertEquals("success", acked.await());
        Result again = new Result();
        service.fetchMail(null, again);
        assertEquals("success []", again.await());

        Result none = new Result();
        service.ackMail(null, new int[0], none);
        assertEquals("fail 5 参数错误，确认的邮件数量需要大于0", none.await());
    }

    @Test
    public void codeIsInquiredThenConfirmedOnceOnly() throws Exception {
        login();
        Result inquired = new Result();
        service.inquireRedeemCode(ServicesEndpoints.KNOWN_CODE, inquired);
        JSONObject code = new JSONObject(inquired.await().substring("success ".length()));
        assertEquals("新手礼包", code.getString("redemption_package_name"));

        Result confirmed = new Result();
        service.confirmRedeemCode(ServicesEndpoints.KNOWN_CODE, confirmed);
        assertTrue(confirmed.await(), confirmed.answer.startsWith("success {"));
        Result twice = new Result();
        service.confirmRedeemCode(ServicesEndpoints.KNOWN_CODE, twice);
        assertTrue(twice.await(), twice.answer.startsWith("fail"));
    }

    @Test
    public void tamperedMailAndCodeAnswersAreRefused() {
        login();
        String mailPath = "/game_sdk/light_game/mail/fetch";
        String inquirePath = "/game_sdk/light_game/redemption_code/inquire";
        // a sign forged by someone without the user's token
        server.route(mailPath, r -> ServicesEndpoints.fetchMail(r).replaceAll("\"sign\":\"\\w+", "\"sign\":\"0123abcd"));
        server.route(inquirePath, r -> ServicesEndpoints.redeem(r, false).replaceAll("\"sign\":\"\\w+", "\"sign\":\"0123abcd"));
        try {
            Result mail = new Result();
            service.fetchMail(null, mail);
            assertEquals("fail 2 签名校验不合法", mail.await());
            Result code = new Result();
            service.inquireRedeemCode(ServicesEndpoints.KNOWN_CODE, code);
            assertEquals("fail 4 签名解析失败", code.await());
        } finally {
            server.route(mailPath, ServicesEndpoints::fetchMail);
            server.route(inquirePath, r -> ServicesEndpoints.redeem(r, false));
        }
    }

    @Test
    public void customerSystemPageOpensAndTheUnreadCountArrives() {
        String openId = login();
        Result opened = new Result();
        service.openCustomerSystem(opened);
        assertEquals("success", opened.await());
        waitFor(() -> dialogView("customer_system_browser") != null);
        WebView page = dialogView("customer_system_browser");
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(LGUris.path("/game_sdk/light_game/customer_system/page")) && url.endsWith("&open_id=" + openId));

        Result unread = new Result();
        service.findUnReadMessageCount(unread);
        assertEquals("success 1", unread.await());
    }

    @Test
    public void servicesRefuseAUserNotLoggedIn() {
        Result mail = new Result();
        service.fetchMail(null, mail);
        assertEquals("fail 0 当前用户信息为null", mail.await());
        Result code = new Result();
        service.confirmRedeemCode(ServicesEndpoints.KNOWN_CODE, code);
        assertEquals("fail 2 用户没有登录", code.await());
        Result page = new Result();
        service.openCustomerSystem(page);
        assertEquals("fail 1 当前未登录，请先登录", page.await());
        Result unread = new Result();
        service.findUnReadMessageCount(unread);
        assertEquals("fail 1 当前未登录，请先登录", unread.await());
    }

    /** Silent login (the example's login mode): the user is stored once the stand-in server has signed it in. */
    private String login() {
        LGAccountManager.getAccountService().loginNormal(activity);
        waitFor(LGAccountDataUtil::isLogined);
        return LGAccountDataUtil.getCurrentUserOpenId();
    }
}
