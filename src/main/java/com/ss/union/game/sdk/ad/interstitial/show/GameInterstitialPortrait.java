/*
 * Renders a portrait interstitial ad inside the host activity: a looping video with a countdown, a
 * bottom info bar, an end card, a tap-to-download mask guide and a feedback panel. render sets the
 * layout, looks up the views, wires player and click listeners, then fills the views from the
 * AdModel and starts the video. A 30-second countdown timer, resumed on play and paused on pause,
 * drives updateCountDown; at zero, or on skip, the video stops, completion is reported and the end
 * card replaces the bottom bar. When the model enables the mask, it appears at 5 seconds elapsed,
 * hides at 8, and comes back at the end with a 2-second timer before the close button shows. The
 * startedPlaying flag ties the show, show-error and close notifications to whether playback ever
 * began.
 */
package com.ss.union.game.sdk.ad.interstitial.show;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.ui.starrating.VStarSelectView;
import com.ss.union.game.sdk.common.util.CountDownUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.glide.Glide;
import com.ss.union.game.sdk.core.video.SSVideoView;
import com.ss.union.game.sdk.core.video.in.ISSVideoPlayListener;
import com.ss.union.game.sdk.v.vad.ad.permission.AdPermissionActivity;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.core.interstitial.BaseInterstitialPresenter;
import com.ss.union.game.sdk.v.vad.util.AdActionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 插屏 竖屏 渲染
 */
class GameInterstitialPortrait extends InterstitialShowPresenter {
    /**
     * Length of the video phase in seconds; updateCountDown subtracts the time left from it to get
     * elapsed seconds, which decide when skip and the mask guide appear.
     */
    private static final int DEFAULT_COUNT_DOWN_SECONDS = 30;

    private SSVideoView videoView;
    private ImageView videoCover;
    private View headerContainer;
    private ImageView muteIcon;
    private TextView feedbackButton;
    private View videoCountDownContainer;
    private TextView countDownText;
    private View countDownLine;
    private TextView skipButton;

    private View bottomContainer;
    private ImageView gameIcon;
    private TextView gameName;
    private VStarSelectView gameStar;
    private TextView gameScore;
    private ImageView hotIcon;
    private TextView hotLabel;
    private TextView downloadButton;
    private View fiveElementsContainer;
    private TextView developerName;
    private TextView versionName;
    private TextView permissionButton;
    private TextView privacyButton;

    private View endCardContainer;
    private ImageView endCardIcon;
    private TextView endCardName;
    private TextView endCardIntro;
    private View endCardHotGame;
    private TextView endCardSource;
    private VStarSelectView endCardStar;
    private TextView endCardDownload;
    private TextView endCardDeveloper;
    private TextView endCardVersion;
    private TextView endCardPermission;
    private TextView endCardPrivacy;

    private View maskContainer;
    private ImageView maskHand;
    private View maskCountDownContainer;
    private TextView maskCountDown;
    private View maskClose;

    /**
     * Video-phase countdown created in bindContent; onPlay resumes it, onPause pauses it, and
     * skip, playback errors and destroy cancel it.
     */
    private CountDownUtils.ITimer countDownTimer;
    /**
     * Two-second timer created only when the final mask is shown; destroy cancels it if it exists.
     */
    private CountDownUtils.ITimer maskTimer;
    /**
     * Set on the first onPlay callback; it limits notifyShow to one call, limits the show-error
     * report to failures before playback, and gates notifyClose in destroy.
     */
    private boolean startedPlaying = false;
    /**
     * Holds the nine feedback option slots in layout order; bindFeedback fills it, and an entry is
     * null if its view is not found.
     */
    private List<TextView> feedbackOptions = new ArrayList<>();
    private View feedbackTriangle;
    private View feedbackContainer;
    /**
     * Once any option is tapped this stays true, so showFeedbackPanel only shows a toast
     * afterwards.
     */
    private boolean feedbackSubmitted = false;

    public GameInterstitialPortrait(Activity activity, AdModel adModel, BaseInterstitialPresenter.InterstitialEventListener interstitialEventListener) {
        super(activity, adModel, interstitialEventListener);
    }

    @Override
    public void render() {
        // The layout must be set before initViews, since its lookups fill the fields that
        // bindListeners and bindContent read; those later steps skip any view that came back null.
        activity.setContentView(ResourceUtils.getLayoutIdByName("v_activity_ad_interstitial_portrait"));
        initViews();
        bindListeners();
        bindContent();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    private void initViews() {
        videoView = findViewByName("v_game_ad_interstitial_video");
        videoCover = findViewByName("v_game_ad_interstitial_video_cover");
        headerContainer = findViewByName("v_game_ad_interstitial_game_header_container");
        muteIcon = findViewByName("v_game_ad_interstitial_game_mute_icon");
        feedbackButton = findViewByName("v_game_ad_interstitial_game_feed_back");
        videoCountDownContainer = findViewByName("v_game_ad_interstitial_game_video_count_down_container");
        countDownText = findViewByName("v_game_ad_interstitial_game_count_down");
        countDownLine = findViewByName("v_game_ad_interstitial_game_count_down_line");
        skipButton = findViewByName("v_game_ad_interstitial_game_count_down_skip");

        gameIcon = findViewByName("v_game_ad_interstitial_game_icon");
        gameName = findViewByName("v_game_ad_interstitial_game_name");
        bottomContainer = findViewByName("v_game_ad_interstitial_game_bottom_container");
        gameStar = findViewByName("v_game_ad_interstitial_game_star");
        gameScore = findViewByName("v_game_ad_interstitial_game_score");
        hotIcon = findViewByName("v_game_ad_interstitial_game_hot_icon");
        hotLabel = findViewByName("v_game_ad_interstitial_game_hot_label");
        downloadButton = findViewByName("v_game_ad_interstitial_game_download");
        // The label reads "Open now" when the advertised app is already installed, otherwise
        // "Download now"; the end-card button below gets the same choice.
        if (AdActionHelper.isInstalled(adModel)) {
            downloadButton.setText("立即打开");
        } else {
            downloadButton.setText("立即下载");
        }
        fiveElementsContainer = findViewByName("v_game_ad_interstitial_game_five_elements_container");
        developerName = findViewByName("v_game_ad_interstitial_game_developer_name");
        versionName = findViewByName("v_game_ad_interstitial_game_version_name");
        permissionButton = findViewByName("v_game_ad_interstitial_game_permission");
        privacyButton = findViewByName("v_game_ad_interstitial_game_privacy");

        endCardContainer = findViewByName("v_game_ad_interstitial_game_endcard_container");
        endCardIcon = findViewByName("v_game_ad_interstitial_game_endcard_icon");
        endCardName = findViewByName("v_game_ad_interstitial_game_endcard_name");
        endCardIntro = findViewByName("v_game_ad_interstitial_game_endcard_intro");
        endCardHotGame = findViewByName("v_game_ad_interstitial_game_endcard_hot_game");
        endCardSource = findViewByName("v_game_ad_interstitial_game_endcard_source");
        endCardStar = findViewByName("v_game_ad_interstitial_game_endcard_star");
        endCardDownload = findViewByName("v_game_ad_interstitial_game_endcard_download");
        if (AdActionHelper.isInstalled(adModel)) {
            endCardDownload.setText("立即打开");
        } else {
            endCardDownload.setText("立即下载");
        }
        endCardDeveloper = findViewByName("v_game_ad_interstitial_game_endcard_developer_name");
        endCardVersion = findViewByName("v_game_ad_interstitial_game_endcard_version_name");
        endCardPermission = findViewByName("v_game_ad_interstitial_game_endcard_permission");
        endCardPrivacy = findViewByName("v_game_ad_interstitial_game_endcard_privacy");

        maskContainer = findViewByName("v_game_ad_interstitial_game_mask_container");
        maskHand = findViewByName("v_game_ad_interstitial_game_mask_hand");
        maskCountDownContainer = findViewByName("v_game_ad_interstitial_game_mask_count_down_container");
        maskCountDown = findViewByName("v_game_ad_interstitial_game_mask_count_down");
        maskClose = findViewByName("v_game_ad_interstitial_game_mask_close");
        // Feedback slots are collected and filled from the model as part of view setup, so the
        // panel is ready before the feedback button gets its listener.
        bindFeedback();
    }

    private void bindListeners() {
        if (videoView != null) {
            videoView.registerPlayListener(new ISSVideoPlayListener() {
                @Override
                public void onPreparing() {

                }

                @Override
                public void onPrepared() {

                }

                @Override
                public void onPlay() {
                    // notifyShow fires only on the first play; later onPlay calls after a pause
                    // just resume the countdown.
                    if (!startedPlaying) {
                        notifyShow();
                        startedPlaying = true;
                    }
                    // Resuming here and pausing in onPause keep the countdown running only while
                    // the video is playing.
                    if (countDownTimer != null) {
                        countDownTimer.resume();
                    }
                }

                @Override
                public void onPause() {
                    if (countDownTimer != null) {
                        countDownTimer.pause();
                    }
                }

                @Override
                public void onBlockStart() {

                }

                @Override
                public void onBlockEnd() {

                }

                @Override
                public void onSeekStart() {

                }

                @Override
                public void onSeekEnd() {

                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Every player error is reported; a show error is added only if nothing had
                    // played yet, then the countdown is cancelled and the activity closes.
                    notifyAdError(errorCode, errorMessage);
                    if (!startedPlaying) {
                        notifyShowError(162701202, errorMessage);
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (activity != null) {
                        activity.finish();
                    }
                }

                // Nothing happens here; with looping on, the end of the ad is decided by the
                // countdown rather than by playback completion.
                @Override
                public void onPlayCompletion() {

                }

                @Override
                public void onPlayProgress(int position, int duration, int percent) {

                }

                @Override
                public void onVideoSizeChange(int width, int height) {

                }

                @Override
                public void onBufferingUpdate(int percent) {

                }
            });
        }
        if (muteIcon != null) {
            muteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView != null) {
                        // Toggles between muted and audible, swapping the icon to match the new
                        // state.
                        if (videoView.isCloseVolume()) {
                            videoView.openVolume();
                            muteIcon.setImageResource(ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_video_audio_on"));
                        } else {
                            videoView.closeVolume();
                            muteIcon.setImageResource(ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_video_audio_off"));
                        }
                    }
                }
            });
        }
        if (feedbackButton != null) {
            feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeedbackPanel();
                }
            });
        }
        if (skipButton != null) {
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping cancels the timer and jumps the countdown straight to zero, which
                    // takes the same end path as expiry: the video stops, completion is reported
                    // and the end card appears.
                    notifySkip();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    updateCountDown(0, DEFAULT_COUNT_DOWN_SECONDS);
                }
            });
        }
        // Only the mask close button finishes the activity; a tap elsewhere on the shown mask
        // container counts as a download click instead.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        };
        if (maskClose != null) {
            maskClose.setOnClickListener(closeListener);
        }
        // The bottom bar and the end card share one listener, so both report their click through
        // onDownloadClick.
        View.OnClickListener downloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClick();
            }
        };
        if (downloadButton != null) {
            downloadButton.setOnClickListener(downloadListener);
        }
        if (endCardDownload != null) {
            endCardDownload.setOnClickListener(downloadListener);
        }
        // Both permission buttons open the permission screen for this ad's model.
        View.OnClickListener authListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPermissionActivity.start(activity, adModel);
            }
        };
        if (permissionButton != null) {
            permissionButton.setOnClickListener(authListener);
        }
        if (endCardPermission != null) {
            endCardPermission.setOnClickListener(authListener);
        }
        // Both privacy buttons open the model's privacy URL through AdActionHelper.
        View.OnClickListener policyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdActionHelper.openUrl(activity, adModel.getPrivacyUrl());
            }
        };
        if (privacyButton != null) {
            privacyButton.setOnClickListener(policyListener);
        }
        if (endCardPrivacy != null) {
            endCardPrivacy.setOnClickListener(policyListener);
        }
    }

    /**
     * Hands the action to AdActionHelper.openOrDownload, then reports the click; both download
     * buttons and the mask container route here.
     */
    private void onDownloadClick() {
        AdActionHelper.openOrDownload(activity, adModel);
        notifyClick();
    }

    private void bindContent() {
        // Icons load only when the URL is non-empty; otherwise both image views keep their layout
        // defaults.
        if (!TextUtils.isEmpty(adModel.getIconUrl())) {
            if (gameIcon != null) {
                Glide.with(gameIcon.getContext())
                        .load(adModel.getIconUrl())
                        .dontAnimate()
                        .into(gameIcon);
            }
            if (endCardIcon != null) {
                Glide.with(endCardIcon.getContext())
                        .load(adModel.getIconUrl())
                        .dontAnimate()
                        .into(endCardIcon);
            }
        }
        if (gameName != null) {
            gameName.setText(adModel.getAppName());
        }
        if (endCardName != null) {
            endCardName.setText(adModel.getAppName());
        }
        // The score is in half stars, so a rating of "4.5" gives 9, while a missing or unparsable
        // rating gives 0 and falls to the hot-game branch.
        int score = parseScore(adModel.getScore());
        // A positive score shows stars and the numeric rating in both the bottom bar and the end
        // card and hides the hot labels; the else branch does the reverse.
        if (score > 0) {
            if (gameStar != null) {
                gameStar.setVisibility(View.VISIBLE);
                gameStar.setSelectHalfStarCount(score);
            }
            if (gameScore != null) {
                gameScore.setVisibility(View.VISIBLE);
                gameScore.setText(adModel.getScore());
            }
            if (hotIcon != null) {
                hotIcon.setVisibility(View.GONE);
            }
            if (hotLabel != null) {
                hotLabel.setVisibility(View.GONE);
            }

            if (endCardStar != null) {
                endCardStar.setVisibility(View.VISIBLE);
                endCardStar.setSelectHalfStarCount(score);
            }
            if (endCardSource != null) {
                endCardSource.setVisibility(View.VISIBLE);
                endCardSource.setText(adModel.getScore());
            }
            if (endCardHotGame != null) {
                endCardHotGame.setVisibility(View.GONE);
            }

            // With a rating row present the end-card button sits 24dp below the content; without
            // it the gap is 60dp. setLayoutParams is called again so the changed margin takes
            // effect.
            int topMarginPx = UIUtils.dip2Px(24);
            if (endCardDownload != null) {
                ViewGroup.LayoutParams l = endCardDownload.getLayoutParams();
                if (l != null && l instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) l;
                    p.topMargin = topMarginPx;
                    endCardDownload.setLayoutParams(l);
                }
            }
        } else {
            if (gameStar != null) {
                gameStar.setVisibility(View.GONE);
            }
            if (gameScore != null) {
                gameScore.setVisibility(View.GONE);
            }
            if (hotIcon != null) {
                hotIcon.setVisibility(View.VISIBLE);
            }
            if (hotLabel != null) {
                hotLabel.setVisibility(View.VISIBLE);
            }

            if (endCardHotGame != null) {
                endCardHotGame.setVisibility(View.VISIBLE);
            }
            if (endCardStar != null) {
                endCardStar.setVisibility(View.GONE);
            }
            if (endCardSource != null) {
                endCardSource.setVisibility(View.GONE);
            }

            int topMarginPx = UIUtils.dip2Px(60);
            if (endCardDownload != null) {
                ViewGroup.LayoutParams l = endCardDownload.getLayoutParams();
                if (l != null && l instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) l;
                    p.topMargin = topMarginPx;
                    endCardDownload.setLayoutParams(l);
                }
            }
        }

        // Developer and version lines are built once and reused for both the bottom bar and the
        // end card.
        String developerNameStr = "开发者：" + adModel.getDeveloperName();
        if (developerName != null) {
            developerName.setText(developerNameStr);
        }
        if (endCardDeveloper != null) {
            endCardDeveloper.setText(developerNameStr);
        }

        String versionNameStr = "版本号：" + adModel.getVersionName();
        if (versionName != null) {
            versionName.setText(versionNameStr);
        }
        if (endCardVersion != null) {
            endCardVersion.setText(versionNameStr);
        }

        if (endCardIntro != null) {
            endCardIntro.setText(adModel.getDescription());
        }

        // The cover loads only when the view exists and the URL is non-empty; it is made visible
        // when the countdown reaches zero.
        if (videoCover != null && !TextUtils.isEmpty(adModel.getCoverUrl())) {
            Glide.with(videoCover.getContext())
                    .load(adModel.getCoverUrl())
                    .dontAnimate()
                    .into(videoCover);
        }

        // Volume starts on and looping is enabled, so the video keeps replaying until the
        // countdown, skip or an error stops it.
        if (videoView != null) {
            videoView.openVolume();
            // 开启视频 循环
            videoView.setLoopingPlay(true);
            videoView.setVideoPath(adModel.getVideoUrl());
            videoView.start();
        }

        // Counts 30 seconds in 1-second ticks, each passing the time left to updateCountDown;
        // onFinish is empty, so every visible change comes through onTick.
        countDownTimer = CountDownUtils.createTimer(DEFAULT_COUNT_DOWN_SECONDS, 1, TimeUnit.SECONDS, new CountDownUtils.OnCountDownTimerListener() {
            @Override
            public void onTick(long timeLeft) {
                updateCountDown(timeLeft, DEFAULT_COUNT_DOWN_SECONDS);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Applies one countdown step. Example with 30 total: at 24 left, elapsed is 6, so the divider
     * and skip button show and the text reads "24s"; at 0 left the video stops, completion is
     * reported and the end card replaces the bottom bar and the five-elements row.
     */
    private void updateCountDown(long timeLeft, long defaultTimeLeft) {
        // Strictly more than 5 elapsed is required, so skip first appears when 24 seconds remain,
        // not 25.
        if (defaultTimeLeft - timeLeft > 5) {
            if (countDownLine != null) {
                countDownLine.setVisibility(View.VISIBLE);
            }
            if (skipButton != null) {
                skipButton.setVisibility(View.VISIBLE);
            }
        }
        if (timeLeft > 0) {
            if (countDownText != null) {
                countDownText.setText(timeLeft + "s");
            }
        } else {
            if (videoView != null) {
                videoView.stop();
            }
            notifyComplete();
            if (endCardContainer != null) {
                endCardContainer.setVisibility(View.VISIBLE);
            }
            if (bottomContainer != null) {
                bottomContainer.setVisibility(View.GONE);
            }
            if (fiveElementsContainer != null) {
                fiveElementsContainer.setVisibility(View.GONE);
            }
        }
        // With the mask enabled, updateMaskState handles the guide and the delayed close;
        // otherwise, at zero, the mask countdown area shows the close button at once with its
        // countdown text hidden, and the cover image is made visible.
        if (adModel.isShowMask()) {
            updateMaskState(timeLeft, defaultTimeLeft, timeLeft == 0);
        } else {
            if (timeLeft == 0) {
                if (videoCountDownContainer != null) {
                    videoCountDownContainer.setVisibility(View.GONE);
                }
                if (maskCountDownContainer != null) {
                    maskCountDownContainer.setVisibility(View.VISIBLE);
                }
                if (maskCountDown != null) {
                    maskCountDown.setVisibility(View.GONE);
                }
                if (maskClose != null) {
                    maskClose.setVisibility(View.VISIBLE);
                }
                if (videoCover != null) {
                    videoCover.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Forwards the activity's resume to the video view.
     */
    @Override
    public void resume() {
        if (videoView != null) {
            videoView.activityResume();
        }
    }

    /**
     * Forwards the activity's pause to the video view.
     */
    @Override
    public void pause() {
        if (videoView != null) {
            videoView.activityPause();
        }
    }

    @Override
    public void destroy() {
        // notifyClose is reported only if the video ever played, pairing with the single
        // notifyShow from onPlay.
        if (startedPlaying) {
            notifyClose();
        }
        if (videoView != null) {
            videoView.stop();
        }
        // Both timers are cancelled so no further ticks update views once the ad is torn down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (maskTimer != null) {
            maskTimer.cancel();
        }
    }

    /**
     * Parses a decimal rating and doubles it, truncating toward zero: "3.7" gives 7, and null or
     * non-numeric text is caught and yields 0.
     */
    private int parseScore(String score) {
        float value = 0;
        try {
            value = Float.parseFloat(score);
        } catch (Throwable ignored) {
        }
        return (int) (value * 2);
    }

    private void updateMaskState(long timeLeft, long defaultTimeLeft, boolean finish) {
        if (maskContainer == null) {
            return;
        }
        // Checked on every tick. Example with 30 total: at 25 left, elapsed is 5 and a hidden mask
        // is shown; at 22 left, elapsed is 8 and a visible mask is hidden. The visibility checks
        // stop either step repeating, and each returns early, so a tick does at most one of them.
        long passTime = defaultTimeLeft - timeLeft;
        if (passTime == 5 && maskContainer.getVisibility() == View.GONE) {
            showMaskGuide();
            return;
        }
        if (passTime == 8 && maskContainer.getVisibility() == View.VISIBLE) {
            hideMaskGuide();
            return;
        }
        // At zero the guide returns for good, the video countdown is swapped for the mask
        // countdown, and the close button waits for the two-second timer.
        if (finish) {
            showMaskGuide();
            if (videoCountDownContainer != null) {
                videoCountDownContainer.setVisibility(View.GONE);
            }
            if (maskCountDownContainer != null) {
                maskCountDownContainer.setVisibility(View.VISIBLE);
            }
            startMaskCountDown();
            if (videoCover != null) {
                videoCover.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showMaskGuide() {
        // Skips the guide when the activity is gone or finishing, so no view changes or GIF load
        // happen after it closes.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (maskContainer != null) {
            maskContainer.setVisibility(View.VISIBLE);
            // While the mask is shown, tapping anywhere on it counts as a download click.
            maskContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadClick();
                }
            });
            revealMask();
        }
        if (maskHand != null) {
            // The hand is loaded as an animated GIF from a drawable resource; hideMaskGuide later
            // puts the static image back.
            Glide.with(maskHand.getContext())
                    .asGif()
                    .load(ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_mask_hand"))
                    .into(maskHand);
        }
    }

    private void revealMask() {
        // Circular reveal needs API 21; below that the mask just appears. Example on a 1080x1920
        // screen: centred at (540, 960), the radius grows from 360 to 1920 over 500 ms,
        // accelerating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int w = UIUtils.getScreenWidth();
            int h = UIUtils.getScreenHeight();
            Animator anim = ViewAnimationUtils.createCircularReveal(maskContainer, w / 2, h / 2, w / 3, h);
            anim.setDuration(500);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }
    }

    /**
     * Called only from updateMaskState at 8 seconds elapsed; it hides the mask and sets the hand
     * drawable back in place of the GIF.
     */
    private void hideMaskGuide() {
        if (maskContainer != null) {
            maskContainer.setVisibility(View.GONE);
        }
        if (maskHand != null) {
            maskHand.setImageResource(ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_mask_hand"));
        }
    }

    private void startMaskCountDown() {
        // Counts 2 seconds in 1-second steps, showing the seconds left; when it finishes, the text
        // is hidden and the close button appears.
        maskTimer = CountDownUtils.createTimer(2, 1, TimeUnit.SECONDS, new CountDownUtils.OnCountDownTimerListener() {
            @Override
            public void onTick(long timeLeft) {
                if (maskCountDown != null) {
                    maskCountDown.setText(timeLeft + "s");
                }
            }

            @Override
            public void onFinish() {
                if (maskCountDown != null) {
                    maskCountDown.setVisibility(View.GONE);
                }
                if (maskClose != null) {
                    maskClose.setVisibility(View.VISIBLE);
                }
            }
        });
        // Started here directly, unlike the main countdown, which is only resumed from the
        // player's onPlay callback.
        maskTimer.start();
    }

    private void bindFeedback() {
        feedbackTriangle = findViewByName("v_game_ad_user_feedback_triangle");
        feedbackContainer = findViewByName("v_game_ad_interstitial_game_feedback_container");
        // Nine fixed slots are collected in order so model options can be mapped onto them by
        // index.
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_1"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_2"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_3"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_4"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_5"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_6"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_7"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_8"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_9"));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackSubmitted = true;
                ToastUtils.getInstance().toast("感谢你的反馈！\n我们将为你带来更优质的广告体验");
                hideFeedbackPanel();
            }
        };
        List<String> feedbackDataList = adModel.getFeedbackOptions();
        // With options from the model, every slot is hidden first and then the first min(options,
        // 9) are shown with text and the shared listener; with a null or empty list the slots keep
        // their layout state and get no listener. Example: 4 options fill slots 1 to 4 and slots 5
        // to 9 stay hidden; options beyond the ninth are dropped.
        if (feedbackDataList != null && feedbackDataList.size() > 0) {
            for (TextView feedbackBlock : feedbackOptions) {
                if (feedbackBlock != null) {
                    feedbackBlock.setVisibility(View.GONE);
                }
            }
            for (int i = 0; i < feedbackDataList.size() && i < feedbackOptions.size(); i++) {
                TextView feedbackBlock = feedbackOptions.get(i);
                if (feedbackBlock != null) {
                    feedbackBlock.setVisibility(View.VISIBLE);
                    feedbackBlock.setText(feedbackDataList.get(i));
                    feedbackBlock.setOnClickListener(listener);
                }
            }
        }
        if (feedbackContainer != null) {
            // Tapping the panel background closes it without counting as feedback.
            feedbackContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFeedbackPanel();
                }
            });
        }
    }

    private void showFeedbackPanel() {
        // After one submission the panel stays closed and a toast says feedback was already sent.
        if (feedbackSubmitted) {
            ToastUtils.getInstance().toast("您已成功提交反馈，请勿重复提交哦");
            return;
        }
        if (feedbackTriangle != null && feedbackButton != null) {
            // The pointer is placed from the button's on-screen position: left at its x plus a
            // third of its measured width, top 20dp below its bottom edge. Example: a 90px-wide
            // button at x 900 gives a left margin of 930.
            int[] location = new int[2];
            feedbackButton.getLocationOnScreen(location);
            ViewGroup.LayoutParams lp = feedbackTriangle.getLayoutParams();
            if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = location[0] + feedbackButton.getMeasuredWidth() / 3;
                mlp.topMargin = location[1] + feedbackButton.getMeasuredHeight() + UIUtils.dip2Px(20);
                feedbackTriangle.setLayoutParams(lp);
            }
        }
        if (feedbackContainer != null) {
            feedbackContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideFeedbackPanel() {
        if (feedbackContainer != null) {
            feedbackContainer.setVisibility(View.GONE);
        }
    }
}
