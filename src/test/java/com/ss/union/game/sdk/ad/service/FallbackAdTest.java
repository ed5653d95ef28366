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
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.ad.interstitial.show.VInterstitialAdPortraitActivity;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.video.SSVideoView;
import com.ss.union.game.sdk.v.ad.VGameAd;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.vad.ad.permission.AdPermissionActivity;
import com.ss.union.game.sdk.video.ad.reward.show.VRewardAdPortraitActivity;
import com.ss.union.game.standin.server.AdEndpoints;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's own fallback ads, as the example game gets them on a phone without the 摸摸鱼 app.
 */
@RunWith(RobolectricTestRunner.class)
public class FallbackAdTest {

    private static final String VIDEO = "https://cdn.example.com/ad/10001.mp4";

    private final List<String> results = new ArrayList<>();
    private List<JSONObject> stock;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.freshProcess();
        game = SdkTestSupport.startGame().get();
    }

    @After
    public void tearDown() {
        if (stock != null) {
            AdEndpoints.setStock(stock);
        }
    }

    @Test
    public void rewardCountsDownToRewardThenCloses() throws Exception {
        stock();
        showAd(0);
        ActivityController<VRewardAdPortraitActivity> page = open(VRewardAdPortraitActivity.class);
        assertEquals(4.5, stars(page.get(), "v_game_ad_reward_game_star"), 0);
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
    public void interstitialClosedAfterCountdownSucceeds() throws Exception {
        stock();
        showAd(4);
        ActivityController<VInterstitialAdPortraitActivity> page = open(VInterstitialAdPortraitActivity.class);
        assertEquals(4.5, stars(page.get(), "v_game_ad_interstitial_game_star"), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("[]", results.toString());

        click(page.get(), "v_game_ad_interstitial_game_mask_close");
        page.pause().stop().destroy();
        idle();
        assertEquals("[success 4]", results.toString());
    }

    @Test
    public void videoAdPagesShowTheScoreInHalfStars() throws Exception {
        for (boolean portrait : new boolean[]{true, false}) {
            stock("is_video", true, "is_portrait", portrait, "video_url", VIDEO);
            showAd(0);
            assertEquals(4.5, stars(open(VRewardAdPortraitActivity.class).get(), "v_game_ad_reward_game_star"), 0);
            showAd(4);
            assertEquals(4.5, stars(open(VInterstitialAdPortraitActivity.class).get(), "v_game_ad_interstitial_game_star"), 0);
        }
    }

    @Test
    public void rewardVideoPlaysOnItsSurface() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60_000, 100));
        stock("is_video", true, "video_url", VIDEO);
        showAd(0);
        SSVideoView video = open(VRewardAdPortraitActivity.class).get().findViewById(id("v_game_ad_reward_video"));
        SurfaceView surface = (SurfaceView) ((ViewGroup) video.getChildAt(0)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        surface(holder, true);

        // its address given again while the first player prepares: that one is released, the new one plays
        video.setVideoPath(VIDEO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());

        // the surface gone and back: it plays on
        surface(holder, false);
        surface(holder, true);
        assertTrue(players.get(1).isPlaying());

        // stopped, then its address and start with the surface there: it plays
        video.stop();
        video.setVideoPath(VIDEO);
        video.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, players.size());
        assertTrue(players.get(2).isPlaying());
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
        ReflectionHelpers.setField(AdService.getInstance(), "lastRequestTime", 0L); // each request as one a player makes later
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

    /** The stand-in's stock: its first ad game (score 4.6) alone, with these fields changed. */
    private void stock(Object... fields) throws Exception {
        List<JSONObject> old = AdEndpoints.setStock(new ArrayList<JSONObject>());
        if (stock == null) {
            stock = old;
        }
        JSONObject game = new JSONObject(stock.get(0).toString());
        for (int i = 0; i < fields.length; i += 2) {
            game.put((String) fields[i], fields[i + 1]);
        }
        AdEndpoints.setStock(new ArrayList<>(Collections.singletonList(game)));
    }

    /** The score a star view shows: 1 for each full star, 0.5 for a half one. */
    private static double stars(Activity page, String id) {
        ViewGroup view = page.findViewById(id(id));
        double stars = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            int star = shadowOf(((ImageView) view.getChildAt(i)).getDrawable()).getCreatedFromResId();
            stars += star == ResourceUtils.getDrawableIdByName("v_star_view_rating_full") ? 1
                    : star == ResourceUtils.getDrawableIdByName("v_star_view_rating_half") ? 0.5 : 0;
        }
        return stars;
    }

    /** The video's surface made or taken away, as the window does. */
    private static void surface(ShadowSurfaceView.FakeSurfaceHolder holder, boolean created) {
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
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
