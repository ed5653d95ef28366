package com.ss.union.game.sdk.ad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ss.union.game.sdk.SdkTestSupport.dialogView;
import static com.ss.union.game.sdk.SdkTestSupport.id;
import static com.ss.union.game.sdk.SdkTestSupport.idle;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.ad.interstitial.show.VInterstitialAdPortraitActivity;
import com.ss.union.game.sdk.v.ad.VGameAd;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.vad.ad.permission.AdPermissionActivity;
import com.ss.union.game.sdk.video.ad.reward.show.VRewardAdPortraitActivity;
import com.ss.union.game.standin.server.AdEndpoints;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own fallback ads, as the example game gets them on a phone without the 摸摸鱼 app.
 */
@RunWith(RobolectricTestRunner.class)
public class FallbackAdTest {

    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.freshProcess();
        game = SdkTestSupport.startGame().get();
    }

    @Test
    public void rewardCountsDownToRewardThenCloses() {
        showAd(0);
        ActivityController<VRewardAdPortraitActivity> page = open(VRewardAdPortraitActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("[success 0]", results.toString());

        click(page.get(), "v_game_ad_reward_game_close");
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        idle();
        assertEquals("[success 0]", results.toString());
    }

    @Test
    public void rewardClosedEarlyAndGivenUpGivesNoReward() {
        showAd(3);
        ActivityController<VRewardAdPortraitActivity> page = open(VRewardAdPortraitActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        click(page.get(), "v_game_ad_reward_game_close");
        dialogView("v_game_ad_reward_retention_cancel").performClick();
        idle();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        idle();
        assertEquals("[error 162701203]", results.toString());
    }

    @Test
    public void interstitialClosedAfterCountdownSucceeds() {
        showAd(4);
        ActivityController<VInterstitialAdPortraitActivity> page = open(VInterstitialAdPortraitActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("[]", results.toString());

        click(page.get(), "v_game_ad_interstitial_game_mask_close");
        page.pause().stop().destroy();
        idle();
        assertEquals("[success 4]", results.toString());
    }

    @Test
    public void adPageOpensThePermissionListAndTheDownloadPage() {
        showAd(0);
        VRewardAdPortraitActivity page = open(VRewardAdPortraitActivity.class).get();
        click(page, "v_game_ad_reward_game_permission");
        AdPermissionActivity permissions = open(AdPermissionActivity.class).get();
        ListView list = permissions.findViewById(id("v_game_ad_permission_list"));
        assertEquals(2, list.getAdapter().getCount());
        click(permissions, "v_game_ad_permission_back");
        assertTrue(permissions.isFinishing());

        // no 摸摸鱼 app and the game not installed: the download page in the browser
        click(page, "v_game_ad_reward_game_download");
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().contains("/game_sdk/light_game/ad/download?game_id="));
    }

    @Test
    public void bannerShowsOverTheGameAndCloses() {
        final BannerAdResult[] shown = new BannerAdResult[1];
        VGameAd.getAdService().showBanner(1, new IBannerListener() {
            @Override
            public void onAdShow(BannerAdResult result) {
                shown[0] = result;
            }

            @Override
            public void onAdShowFail(int code, String msg) {
                results.add("fail " + code);
            }

            @Override
            public void onAdClicked() {
                results.add("clicked");
            }

            @Override
            public void onAdClosed() {
                results.add("closed");
            }
        });
        waitFor(() -> shown[0] != null);
        assertNotNull(game.findViewById(id("v_game_ad_banner_close")));

        shown[0].close();
        idle();
        assertNull(game.findViewById(id("v_game_ad_banner_close")));
        assertEquals("[closed]", results.toString());
    }

    @Test
    public void serverWithoutAdsFailsToLoad() {
        List<JSONObject> stock = AdEndpoints.setStock(new ArrayList<JSONObject>());
        try {
            showAd(0);
            waitFor(() -> !results.isEmpty());
            assertEquals("[error 162701201]", results.toString());
        } finally {
            AdEndpoints.setStock(stock);
        }
    }

    private void showAd(int adType) {
        VGameAd.getAdService().showAd(adType, new IAdListener() {
            @Override
            public void onSuccess(int adStyle) {
                results.add("success " + adStyle);
            }

            @Override
            public void onError(int code, String msg) {
                results.add("error " + code);
            }
        });
    }

    /** The page the SDK started, opened the way the phone would. */
    private static <T extends Activity> ActivityController<T> open(Class<T> page) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(page, started).setup();
    }

    private static void click(Activity activity, String id) {
        activity.findViewById(id(id)).performClick();
        idle();
    }
}
