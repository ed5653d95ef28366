package com.ss.union.game.sdk.ad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ss.union.game.sdk.SdkTestSupport.dialogView;
import static com.ss.union.game.sdk.SdkTestSupport.idle;
import static com.ss.union.game.sdk.SdkTestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Looper;

import com.bd.ad.mira.keepalive.KeepAliveService;
import com.bd.ad.v.game.center.ad.MmyBuyOutGameAdProvider;
import com.bd.ad.v.game.center.ad.MomoyuAdHost;
import com.bd.ad.v.game.center.ad.activity.MmyAdActivity;
import com.beltaren.buyout.chapterad.ChapterAdManager;
import com.beltaren.buyout.chapterad.ChapterAdSdk;
import com.ss.union.game.example.MomoyuInstaller;
import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.v.ad.VGameAd;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.callback.ISplashListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Ads shown by the 摸摸鱼 app (its stand-in), as the example game gets them after init.
 */
@RunWith(RobolectricTestRunner.class)
public class MomoyuAdTest {

    private final List<String> results = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    private void startGame(boolean inAppEnvironment) {
        MomoyuInstaller.install(app, inAppEnvironment);
        SdkTestSupport.startGame();
        waitFor(ChapterAdSdk::isInitSuccess);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The 摸摸鱼 page the game asked for, started as the phone would. */
    private ActivityController<? extends Activity> page() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return MomoyuInstaller.startRequestedPage(app);
    }

    /** The player closes the 摸摸鱼 ad page. */
    private static void close(ActivityController<? extends Activity> page) {
        ((MmyAdActivity) page.get()).close();
        page.pause().stop().destroy();
    }

    @Test
    public void rewardWatchedToTheEndSucceedsAndASecondRequestWithinOneSecondIsRefused() {
        startGame(false);
        VGameAd.getAdService().showAd(0, recorder);
        VGameAd.getAdService().showAd(3, recorder);
        ActivityController<? extends Activity> ad = page();
        idleFor(MmyAdActivity.REWARD_AFTER_MS);
        close(ad);
        waitFor(() -> results.size() == 2);
        assertEquals("[error 162701102, success 0]", results.toString());
    }

    @Test
    public void interstitialAskedBeforeInitIsShownOnceInitSucceedsAndPreloadReachesTheApp() {
        VGameAd.getAdService().showAd(4, recorder);
        idle();
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        startGame(true);
        close(page());
        waitFor(() -> !results.isEmpty());
        assertEquals("[success 4]", results.toString());

        VGameAd.getAdService().preLoadAd(3);
        waitFor(() -> !MomoyuAdHost.preloadedAdTypes(app.getPackageName()).isEmpty());
        assertEquals("[3]", MomoyuAdHost.preloadedAdTypes(app.getPackageName()).toString());
    }

    @Test
    public void appKilledIsStartedAgainFromTheOfferThenShowsTheAd() {
        startGame(false);
        ComponentName keepAlive = new ComponentName(MomoyuAdHost.PACKAGE_NAME, KeepAliveService.class.getName());
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(keepAlive);
        }
        VGameAd.getAdService().showAd(4, recorder);
        waitFor(() -> dialogView("v_fragment_try_start_v_start") != null);
        dialogView("v_fragment_try_start_v_start").performClick();
        idleFor(500);
        close(page());
        waitFor(() -> !results.isEmpty());
        assertEquals("[success 4]", results.toString());
    }

    @Test
    public void adInitFailureOffersARetry() {
        String authority = MomoyuAdHost.PACKAGE_NAME + ".MmyBuyOutGameAdProvider";
        MomoyuInstaller.install(app, false);
        ShadowContentResolver.registerProviderInternal(authority, null); // the app does not answer yet
        SdkTestSupport.startGame();
        VGameAd.getAdService().showAd(4, recorder);
        idleFor(4000);
        waitFor(() -> dialogView("v_fragment_ad_init_fail_tips_retry") != null);

        Robolectric.setupContentProvider(MmyBuyOutGameAdProvider.class, authority);
        dialogView("v_fragment_ad_init_fail_tips_retry").performClick();
        close(page());
        waitFor(() -> !results.isEmpty());
        assertEquals("[success 4]", results.toString());
    }

    @Test
    public void adInitWithoutConfigTellsItsListener() {
        ChapterAdManager.getInstance().init(null, (code, msg) -> results.add("init " + code));
        idle();
        assertEquals("[init 162701300]", results.toString());
    }

    @Test
    public void rewardGivenUpOffersAnotherAndLeavingIsAnError() {
        startGame(false);
        VGameAd.getAdService().showAd(0, recorder);
        close(page());
        waitFor(() -> dialogView("v_fragment_ad_replay_exit") != null);
        dialogView("v_fragment_ad_replay_exit").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals("[error 201]", results.toString());
    }

    @Test
    public void bannerShowsIsClickedAndCloses() {
        startGame(true);
        VGameAd.getAdService().showBanner(1, recorder);
        waitFor(() -> recorder.banner != null);
        assertEquals(Integer.valueOf(1), MomoyuAdHost.shownBanners(app.getPackageName()).get(recorder.banner.requestId));

        MomoyuAdHost.clickBanner(app, app.getPackageName(), recorder.banner.requestId);
        waitFor(() -> results.size() == 2);
        recorder.banner.close();
        waitFor(() -> results.size() == 3);
        assertEquals("[show 1, clicked, closed]", results.toString());
        assertTrue(MomoyuAdHost.shownBanners(app.getPackageName()).isEmpty());
    }

    @Test
    public void splashIsShownThenEndsInTheGamePage() {
        startGame(true);
        VGameAd.getAdService().showSplash(recorder);
        page();
        waitFor(() -> !results.isEmpty());
        idleFor(5000);
        waitFor(() -> results.size() == 3);
        assertEquals("[show, closed, jump]", results.toString());
    }

    @Test
    public void refusals() {
        startGame(false);
        VGameAd.getAdService().showAd(0, null);
        VGameAd.getAdService().showBanner(2, recorder);
        VGameAd.getAdService().showSplash(recorder);
        waitFor(() -> results.size() == 3);
        // no listener: nothing to answer; a location other than 0/1; splash only inside the app's environment
        assertEquals("[fail 162701109, fail 162701106, jump]", results.toString());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    /** What the game's listeners were told. */
    private class Recorder implements IAdListener, IBannerListener, ISplashListener {
        BannerAdResult banner;

        @Override
        public void onSuccess(int adStyle) {
            results.add("success " + adStyle);
        }

        @Override
        public void onError(int code, String msg) {
            results.add("error " + code);
        }

        @Override
        public void onAdShow(BannerAdResult result) {
            banner = result;
            results.add("show " + result.location);
        }

        @Override
        public void onAdShow() {
            results.add("show");
        }

        @Override
        public void onAdShowFail(int code, String msg) {
            results.add("fail " + code);
        }

        @Override
        public void onAdSkip() {
            results.add("skip");
        }

        @Override
        public void onAdClicked() {
            results.add("clicked");
        }

        @Override
        public void onAdClosed() {
            results.add("closed");
        }

        @Override
        public void onJumpGamePage() {
            results.add("jump");
        }
    }
}
