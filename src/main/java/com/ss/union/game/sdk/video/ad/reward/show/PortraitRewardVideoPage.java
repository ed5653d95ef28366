/*
 * Runs a portrait rewarded-video ad screen on the host Activity: setup sets the layout, binds
 * views, wires click handlers, fills in the ad data and starts a looping video. A 30-second
 * countdown, paused and resumed by the player's play and pause callbacks, drives updateCountDown.
 * updateCountDown reveals the close button after 5 seconds, grants the reward at zero and swaps
 * the bottom bar for the end card. remainingSeconds is the shared state that decides whether a
 * close tap finishes at once or opens a retention prompt. An optional click mask, a feedback panel
 * and permission and privacy links complete the page, and onDestroy stops the video and cancels
 * both timers.
 */
package com.ss.union.game.sdk.video.ad.reward.show;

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
import com.ss.union.game.sdk.v.vad.ad.reward.retention.RetentionFragment;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.core.reward.BaseRewardPresenter;
import com.ss.union.game.sdk.v.vad.util.AdActionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Portrait page for a reward ad. Each view field may be null if the layout lacks that id, which is
 * why every use below is null-checked.
 */
class PortraitRewardVideoPage extends AdShowPresenter {
    /**
     * Length of the reward countdown. It is also the total passed to updateCountDown, so the
     * seconds elapsed are always 30 minus the seconds left.
     */
    private static final int COUNTDOWN_SECONDS = 30;
    private SSVideoView videoView;
    private ImageView coverImage;
    private View headerContainer;
    private ImageView muteIcon;
    private TextView feedbackEntry;
    private View countDownContainer;
    private TextView countDownText;
    private View closeView;
    private ImageView gameIcon;
    private TextView gameName;
    private VStarSelectView starView;
    private TextView scoreText;
    private View bottomContainer;
    private ImageView hotIcon;
    private TextView hotLabel;
    private TextView downloadText;
    private View fiveElementsContainer;
    private TextView developerText;
    private TextView versionText;
    private TextView permissionText;
    private TextView privacyText;
    private View endcardContainer;
    private ImageView endcardIcon;
    private TextView endcardName;
    private TextView endcardIntro;
    private View endcardHotGame;
    private VStarSelectView endcardStar;
    private TextView endcardSource;
    private TextView endcardDownload;
    private TextView endcardDeveloper;
    private TextView endcardVersion;
    private TextView endcardPermission;
    private TextView endcardPrivacy;
    private View maskContainer;
    private ImageView maskHand;
    private View maskCountDownContainer;
    private TextView maskCountDown;
    private View maskClose;
    private View feedbackTriangle;
    private View feedbackContainer;

    /**
     * Created in bindData after videoView.start() has been called. A play callback that arrives
     * before that sees null, which is why the listener checks it.
     */
    private CountDownUtils.ITimer countDownTimer;
    /**
     * Stays null until the reward is earned and the mask's two-second close countdown starts.
     */
    private CountDownUtils.ITimer maskTimer;
    /**
     * Last value reported by the reward countdown. onCloseClick reads it, and any value of zero or
     * below means the reward has been earned and a close tap ends the page.
     */
    private long remainingSeconds = COUNTDOWN_SECONDS;
    /**
     * Set on the first onPlay. It keeps notifyShown to one call, picks the error to report in
     * onError, and gates notifyClosed in onDestroy.
     */
    private boolean playStarted = false;
    /**
     * Up to nine option views in layout order (1 to 9). An entry can be null if an id is missing.
     */
    private List<TextView> feedbackOptions = new ArrayList<>();
    /**
     * Once set by picking an option, showFeedback only shows a toast and never reopens the panel.
     */
    private boolean feedbackSubmitted = false;

    public PortraitRewardVideoPage(Activity activity, AdModel ad,
                                   BaseRewardPresenter.RewardEventListener rewardListener) {
        super(activity, ad, rewardListener);
    }

    @Override
    public void setup() {
        // The layout must be in place before bindViews looks views up by name. The three calls
        // below must keep their order, because listeners and data both use the fields bindViews
        // fills.
        activity.setContentView(ResourceUtils.getLayoutIdByName("v_activity_ad_reward_portrait"));
        bindViews();
        bindListeners();
        bindData();
    }

    private void bindViews() {
        videoView = findViewByName("v_game_ad_reward_video");
        coverImage = findViewByName("v_game_ad_reward_video_cover");
        headerContainer = findViewByName("v_game_ad_reward_game_header_container");
        muteIcon = findViewByName("v_game_ad_reward_game_mute_icon");
        feedbackEntry = findViewByName("v_game_ad_reward_game_feed_back");
        countDownContainer = findViewByName("v_game_ad_reward_game_video_count_down_container");
        countDownText = findViewByName("v_game_ad_reward_game_count_down");
        closeView = findViewByName("v_game_ad_reward_game_close");
        gameIcon = findViewByName("v_game_ad_reward_game_icon");
        gameName = findViewByName("v_game_ad_reward_game_name");
        bottomContainer = findViewByName("v_game_ad_reward_game_bottom_container");
        starView = findViewByName("v_game_ad_reward_game_star");
        scoreText = findViewByName("v_game_ad_reward_game_score");
        hotIcon = findViewByName("v_game_ad_reward_game_hot_icon");
        hotLabel = findViewByName("v_game_ad_reward_game_hot_label");
        downloadText = findViewByName("v_game_ad_reward_game_download");
        // Label reads "Open now" when the advertised app is already installed and "Download now"
        // otherwise. The end-card button below gets the same rule.
        if (AdActionHelper.isInstalled(adModel)) {
            downloadText.setText("立即打开");
        } else {
            downloadText.setText("立即下载");
        }
        fiveElementsContainer = findViewByName("v_game_ad_reward_game_five_elements_container");
        developerText = findViewByName("v_game_ad_reward_game_developer_name");
        versionText = findViewByName("v_game_ad_reward_game_version_name");
        permissionText = findViewByName("v_game_ad_reward_game_permission");
        privacyText = findViewByName("v_game_ad_reward_game_privacy");
        endcardContainer = findViewByName("v_game_ad_reward_game_endcard_container");
        endcardIcon = findViewByName("v_game_ad_reward_game_endcard_icon");
        endcardName = findViewByName("v_game_ad_reward_game_endcard_name");
        endcardIntro = findViewByName("v_game_ad_reward_game_endcard_intro");
        endcardHotGame = findViewByName("v_game_ad_reward_game_endcard_hot_game");
        endcardStar = findViewByName("v_game_ad_reward_game_endcard_star");
        endcardSource = findViewByName("v_game_ad_reward_game_endcard_source");
        endcardDownload = findViewByName("v_game_ad_reward_game_endcard_download");
        if (AdActionHelper.isInstalled(adModel)) {
            endcardDownload.setText("立即打开");
        } else {
            endcardDownload.setText("立即下载");
        }
        endcardDeveloper = findViewByName("v_game_ad_reward_game_endcard_developer_name");
        endcardVersion = findViewByName("v_game_ad_reward_game_endcard_version_name");
        endcardPermission = findViewByName("v_game_ad_reward_game_endcard_permission");
        endcardPrivacy = findViewByName("v_game_ad_reward_game_endcard_privacy");
        maskContainer = findViewByName("v_game_ad_reward_game_mask_container");
        maskHand = findViewByName("v_game_ad_reward_game_mask_hand");
        maskCountDownContainer = findViewByName("v_game_ad_reward_game_mask_count_down_container");
        maskCountDown = findViewByName("v_game_ad_reward_game_mask_count_down");
        maskClose = findViewByName("v_game_ad_reward_game_mask_close");
        // Feedback views are bound here so that they exist before bindListeners wires the feedback
        // entry.
        bindFeedback();
    }

    private void bindListeners() {
        if (videoView != null) {
            videoView.registerPlayListener(new ISSVideoPlayListener() {
                @Override
                public void onPlay() {
                    // Playback can start many times (after buffering, retention continue, or
                    // activity resume), but the ad is reported as shown only on the first.
                    if (!playStarted) {
                        notifyShown();
                        playStarted = true;
                    }
                    // Each play resumes the reward countdown, so time counts only while video is
                    // playing.
                    if (countDownTimer != null) {
                        countDownTimer.resume();
                    }
                }

                @Override
                public void onPause() {
                    // Freezes the countdown while the player is paused, so a user cannot earn the
                    // reward with the video stopped.
                    if (countDownTimer != null) {
                        countDownTimer.pause();
                    }
                }

                @Override
                public void onSeekStart() {
                }

                @Override
                public void onSeekEnd() {
                }

                @Override
                public void onBufferingUpdate(int progress) {
                }

                @Override
                public void onBlockStart() {
                }

                @Override
                public void onBlockEnd() {
                }

                @Override
                public void onVideoSizeChange(int width, int height) {
                }

                @Override
                public void onPreparing() {
                }

                @Override
                public void onPrepared() {
                }

                @Override
                public void onError(int errorCode, String errorStr) {
                    // Every player error is reported, but a show error is added only if playback
                    // never started. The countdown is cancelled so that no reward fires, and the
                    // page closes.
                    notifyAdError(errorCode, errorStr);
                    if (!playStarted) {
                        notifyShowError(162701202, errorStr);
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (activity != null) {
                        activity.finish();
                    }
                }

                @Override
                public void onPlayCompletion() {
                }

                @Override
                public void onPlayProgress(int currentPosition, int duration, int bufferPercentage) {
                }
            });
        }
        if (muteIcon != null) {
            muteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView != null) {
                        // Toggles sound and swaps the icon to match the new state. bindData opens
                        // the volume at start, so the first tap mutes.
                        if (videoView.isCloseVolume()) {
                            videoView.openVolume();
                            muteIcon.setImageResource(ResourceUtils.getDrawableIdByName(
                                    "v_ic_v_game_ad_video_audio_on"));
                        } else {
                            videoView.closeVolume();
                            muteIcon.setImageResource(ResourceUtils.getDrawableIdByName(
                                    "v_ic_v_game_ad_video_audio_off"));
                        }
                    }
                }
            });
        }
        if (feedbackEntry != null) {
            feedbackEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeedback();
                }
            });
        }
        // The same handler serves the top close button and the mask's close button, so both follow
        // the reward-earned check in onCloseClick.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        };
        if (closeView != null) {
            closeView.setOnClickListener(closeListener);
        }
        if (maskClose != null) {
            maskClose.setOnClickListener(closeListener);
        }
        // Download buttons on the bottom bar and the end card share one handler. The mask also
        // routes its clicks to onDownloadClick.
        View.OnClickListener downloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClick();
            }
        };
        if (downloadText != null) {
            downloadText.setOnClickListener(downloadListener);
        }
        if (endcardDownload != null) {
            endcardDownload.setOnClickListener(downloadListener);
        }
        // Both permission links open the permission screen for this ad. Both privacy links below
        // open the ad's privacy URL.
        View.OnClickListener permissionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPermissionActivity.start(activity, adModel);
            }
        };
        if (permissionText != null) {
            permissionText.setOnClickListener(permissionListener);
        }
        if (endcardPermission != null) {
            endcardPermission.setOnClickListener(permissionListener);
        }
        View.OnClickListener privacyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdActionHelper.openUrl(activity, adModel.getPrivacyUrl());
            }
        };
        if (privacyText != null) {
            privacyText.setOnClickListener(privacyListener);
        }
        if (endcardPrivacy != null) {
            endcardPrivacy.setOnClickListener(privacyListener);
        }
    }

    /**
     * Opens the app if it is installed, or starts the download otherwise, then reports a click.
     */
    private void onDownloadClick() {
        AdActionHelper.openOrDownload(activity, adModel);
        notifyClicked();
    }

    private void onCloseClick() {
        // At zero or below the reward has already been granted, so closing needs no confirmation.
        if (remainingSeconds <= 0) {
            if (activity != null) {
                activity.finish();
            }
        } else {
            if (videoView != null) {
                // Before the reward is earned, the video is paused while the retention prompt
                // shows the seconds still to watch.
                videoView.pause();
            }
            // Reward not yet earned: ask the user whether to keep watching
            RetentionFragment.show(remainingSeconds,
                    new RetentionFragment.RetentionCallback() {
                        @Override
                        public void onContinue() {
                            if (videoView != null) {
                                // Restarting the video lets onPlay resume the countdown from where
                                // it stopped.
                                videoView.start();
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Giving up is reported as a skip, and the page closes without a
                            // reward.
                            notifySkipped();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    });
        }
    }

    private void bindData() {
        // Icons load only when a URL is given. Otherwise both icon views keep whatever the layout
        // shows.
        if (!TextUtils.isEmpty(adModel.getIconUrl())) {
            if (gameIcon != null) {
                Glide.with(gameIcon.getContext()).load(adModel.getIconUrl()).dontAnimate().into(
                        gameIcon);
            }
            if (endcardIcon != null) {
                Glide.with(endcardIcon.getContext()).load(adModel.getIconUrl()).dontAnimate().into(
                        endcardIcon);
            }
        }
        if (gameName != null) {
            gameName.setText(adModel.getAppName());
        }
        if (endcardName != null) {
            endcardName.setText(adModel.getAppName());
        }
        // The score is turned into half-stars. For example, "4.5" gives 9 and shows stars plus
        // score text; an unparseable or non-positive score gives 0 or less and shows the hot-game
        // label instead.
        int starCount = parseStarScore(adModel.getScore());
        if (starCount > 0) {
            if (starView != null) {
                starView.setVisibility(View.VISIBLE);
                starView.setSelectHalfStarCount(starCount);
            }
            if (scoreText != null) {
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setText(adModel.getScore());
            }
            if (hotIcon != null) {
                hotIcon.setVisibility(View.GONE);
            }
            if (hotLabel != null) {
                hotLabel.setVisibility(View.GONE);
            }

            if (endcardStar != null) {
                endcardStar.setVisibility(View.VISIBLE);
                endcardStar.setSelectHalfStarCount(starCount);
            }
            if (endcardSource != null) {
                endcardSource.setVisibility(View.VISIBLE);
                endcardSource.setText(adModel.getScore());
            }
            if (endcardHotGame != null) {
                endcardHotGame.setVisibility(View.GONE);
            }

            // With a rating row on the end card, the download button sits 24dp below the content
            // above it.
            int margin = UIUtils.dip2Px(24);
            if (endcardDownload != null) {
                ViewGroup.LayoutParams params = endcardDownload.getLayoutParams();
                if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).topMargin = margin;
                    endcardDownload.setLayoutParams(params);
                }
            }
        } else {
            if (starView != null) {
                starView.setVisibility(View.GONE);
            }
            if (scoreText != null) {
                scoreText.setVisibility(View.GONE);
            }
            if (hotIcon != null) {
                hotIcon.setVisibility(View.VISIBLE);
            }
            if (hotLabel != null) {
                hotLabel.setVisibility(View.VISIBLE);
            }

            if (endcardHotGame != null) {
                endcardHotGame.setVisibility(View.VISIBLE);
            }
            if (endcardStar != null) {
                endcardStar.setVisibility(View.GONE);
            }
            if (endcardSource != null) {
                endcardSource.setVisibility(View.GONE);
            }

            // Without the rating row, a larger 60dp top margin is used for the end-card download
            // button.
            int margin = UIUtils.dip2Px(60);
            if (endcardDownload != null) {
                ViewGroup.LayoutParams params = endcardDownload.getLayoutParams();
                if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).topMargin = margin;
                    endcardDownload.setLayoutParams(params);
                }
            }
        }
        // Developer and version labels are built once and shared by the bottom bar and the end
        // card.
        String developer = "开发者：" + adModel.getDeveloperName();
        if (developerText != null) {
            developerText.setText(developer);
        }
        if (endcardDeveloper != null) {
            endcardDeveloper.setText(developer);
        }

        String version = "版本号：" + adModel.getVersionName();
        if (versionText != null) {
            versionText.setText(version);
        }
        if (endcardVersion != null) {
            endcardVersion.setText(version);
        }

        if (endcardIntro != null) {
            endcardIntro.setText(adModel.getDescription());
        }

        // The cover stays behind the video and is shown in front once the end card appears.
        if (coverImage != null && !TextUtils.isEmpty(adModel.getCoverUrl())) {
            Glide.with(coverImage.getContext()).load(adModel.getCoverUrl()).dontAnimate().into(
                    coverImage);
        }


        if (videoView != null) {
            videoView.openVolume();
            // Looping means the clip never ends by itself. The countdown, not onPlayCompletion,
            // ends the ad.
            videoView.setLoopingPlay(true);
            videoView.setVideoPath(adModel.getVideoUrl());
            videoView.start();
        }
        // Not started here; the play listener resumes it once playback begins
        countDownTimer = CountDownUtils.createTimer(COUNTDOWN_SECONDS, 1, TimeUnit.SECONDS,
                new CountDownUtils.OnCountDownTimerListener() {
                    @Override
                    public void onTick(long secondsLeft) {
                        // Each tick forwards the seconds left with the fixed total, so close, mask
                        // and reward logic all work from the elapsed time.
                        updateCountDown(secondsLeft, COUNTDOWN_SECONDS);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void updateCountDown(long secondsLeft, long totalSeconds) {
        remainingSeconds = secondsLeft;
        // The close button appears once more than 5 seconds have passed. For example, 24 seconds
        // left means 6 elapsed, so it shows; 25 left means exactly 5, so it stays hidden.
        if (totalSeconds - secondsLeft > 5) {
            if (closeView != null) {
                closeView.setVisibility(View.VISIBLE);
            }
        }
        // While time remains, the label shows the seconds left before the reward unlocks. At zero
        // it switches to the success text.
        if (secondsLeft > 0) {
            if (countDownText != null) {
                countDownText.setText(secondsLeft + "s" + "后可解锁奖励");
            }
        } else {
            if (countDownText != null) {
                countDownText.setText("领取成功");
            }
            if (videoView != null) {
                // Playback stops at zero so the end card can replace the video.
                videoView.stop();
            }
            // Completion is reported before the reward. Both happen in this branch, which runs
            // only when the timer reports a value of zero or less.
            notifyCompleted();
            notifyRewarded();

            // End card swap: the end card and cover are shown, and the bottom bar and info rows
            // are hidden.
            if (endcardContainer != null) {
                endcardContainer.setVisibility(View.VISIBLE);
            }
            if (bottomContainer != null) {
                bottomContainer.setVisibility(View.GONE);
            }
            if (fiveElementsContainer != null) {
                fiveElementsContainer.setVisibility(View.GONE);
            }
            if (coverImage != null) {
                coverImage.setVisibility(View.VISIBLE);
            }
        }
        // Only an exact zero counts as the end card for the mask. That is also the tick on which
        // the reward was granted above.
        boolean isEndcard = (secondsLeft == 0);
        updateMaskState(secondsLeft, totalSeconds, isEndcard);
    }

    @Override
    public void onResume() {
        if (videoView != null) {
            // Lifecycle changes are passed to the video view so it can pause and resume with the
            // Activity.
            videoView.activityResume();
        }
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.activityPause();
        }
    }

    @Override
    public void onDestroy() {
        // A close is reported only for an ad that actually reached playback. Stopping the video
        // and cancelling both timers ensures no late tick can grant a reward after the page is
        // gone.
        if (playStarted) {
            notifyClosed();
        }
        if (videoView != null) {
            videoView.stop();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (maskTimer != null) {
            maskTimer.cancel();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Parses the score as a float and doubles it to get half-stars, truncating any fraction: "3.7"
     * gives 7. A null or non-numeric string throws, and the catch leaves 0.
     */
    private int parseStarScore(String scoreStr) {
        int starCount = 0;
        try {
            float score = Float.parseFloat(scoreStr);
            starCount = (int) (score * 2);
        } catch (Throwable e) {
        }
        return starCount;
    }

    // Shows the click mask 5s in, hides it at 8s, and shows it again with a close countdown once the reward is earned
    private void updateMaskState(long secondsLeft, long totalSeconds, boolean isEndcard) {
        // The mask is shown only for ads that ask for it, and only if the layout has a mask
        // container.
        if (!adModel.isShowMask()) {
            return;
        }
        if (maskContainer == null) {
            return;
        }
        // With a total of 30, the mask appears on the tick with 25 seconds left and is hidden on
        // the tick with 22 left. The visibility checks keep each switch to a single run.
        long elapsed = totalSeconds - secondsLeft;
        if (elapsed == 5 && maskContainer.getVisibility() == View.GONE) {
            showMask();
        } else if (elapsed == 8 && maskContainer.getVisibility() == View.VISIBLE) {
            hideMask();
        } else {
            // On the zero tick (30 elapsed) neither timed branch matches. The mask comes back for
            // good, the top countdown is swapped for the mask's own countdown, and its close timer
            // starts.
            if (isEndcard) {
                showMask();

                if (countDownContainer != null) {
                    countDownContainer.setVisibility(View.GONE);
                }
                if (maskCountDownContainer != null) {
                    maskCountDownContainer.setVisibility(View.VISIBLE);
                }
                startMaskCountDown();
            }
        }
    }

    private void showMask() {
        // A tick may land after the Activity has started to finish, so no mask or animation is
        // started then.
        if (activity == null) {
            return;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (maskContainer != null) {
            maskContainer.setVisibility(View.VISIBLE);
            // Any tap on the mask counts as a download click, just like the download buttons.
            maskContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadClick();
                }
            });
            playMaskAnimation();
        }
        if (maskHand != null) {
            // Loads the hand image as an animated GIF. hideMask later puts back a static image of
            // the same drawable.
            Glide.with(maskHand.getContext()).asGif().load(
                    ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_mask_hand")).into(maskHand);
        }
    }

    private void playMaskAnimation() {
        // Circular reveal needs API 21 (LOLLIPOP). On older devices the mask simply appears with
        // no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int width = UIUtils.getScreenWidth();
            int height = UIUtils.getScreenHeight();
            // The reveal grows from the screen center. On a 1080x2340 screen it starts at (540,
            // 1170) with radius 360 and expands to radius 2340 over 500ms.
            Animator animator =
                    ViewAnimationUtils.createCircularReveal(maskContainer, width / 2, height / 2,
                            width / 3, height);
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();
        }
    }

    private void hideMask() {
        if (maskContainer != null) {
            maskContainer.setVisibility(View.GONE);
        }
        if (maskHand != null) {
            // Setting the drawable directly replaces the animated GIF, so the hand does not keep
            // animating while hidden.
            maskHand.setImageResource(
                    ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_mask_hand"));
        }
    }

    private void startMaskCountDown() {
        // A two-second countdown on the end-card mask. Each tick shows the seconds left, such as
        // "2s" then "1s", before the close button replaces it.
        maskTimer =
                CountDownUtils.createTimer(2, 1, TimeUnit.SECONDS, new CountDownUtils.OnCountDownTimerListener() {
                    @Override
                    public void onTick(long secondsLeft) {
                        if (maskCountDown != null) {
                            maskCountDown.setText(secondsLeft + "s");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, its label is hidden and the mask close button
                        // is shown. Since remainingSeconds is already zero, tapping that button
                        // finishes the Activity.
                        if (maskCountDown != null) {
                            maskCountDown.setVisibility(View.GONE);
                        }
                        if (maskClose != null) {
                            maskClose.setVisibility(View.VISIBLE);
                        }
                    }
                });
        maskTimer.start();
    }

    /**
     * Collects the nine option slots in order. If the ad supplies texts, it shows only as many
     * slots as there are texts and wires them to the submit handler.
     */
    private void bindFeedback() {
        feedbackTriangle = findViewByName("v_game_ad_user_feedback_triangle");
        feedbackContainer = findViewByName("v_game_ad_reward_game_feedback_container");
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_1"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_2"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_3"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_4"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_5"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_6"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_7"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_8"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_9"));
        View.OnClickListener feedbackClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any option counts as a submission. The flag blocks the panel from reopening, a
                // thank-you toast is shown, and the panel closes.
                feedbackSubmitted = true;
                ToastUtils.getInstance().toast("感谢你的反馈！\n我们将为你带来更优质的广告体验");
                hideFeedback();
            }
        };
        ArrayList<String> feedbackOptionList = adModel.getFeedbackOptions();
        // Without ad-supplied options, the slots keep their layout defaults and get no click
        // handler, so tapping them does nothing.
        if (feedbackOptionList != null && feedbackOptionList.size() > 0) {
            for (TextView option : feedbackOptions) {
                if (option != null) {
                    option.setVisibility(View.GONE);
                }
            }
            // Fills up to the smaller of the two counts. For example, 4 texts show slots 1 to 4
            // and leave 5 to 9 hidden, while 12 texts fill all nine and drop the rest.
            for (int i = 0; i < feedbackOptionList.size() && i < feedbackOptions.size(); i++) {
                TextView option = feedbackOptions.get(i);
                if (option != null) {
                    option.setVisibility(View.VISIBLE);
                    option.setText(feedbackOptionList.get(i));
                    option.setOnClickListener(feedbackClickListener);
                }
            }
        }
        if (feedbackContainer != null) {
            // Tapping the panel's backdrop dismisses it without submitting.
            feedbackContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFeedback();
                }
            });
        }
    }

    private void showFeedback() {
        // After one submission, a tap on the feedback entry only shows a "don't submit again"
        // toast.
        if (feedbackSubmitted) {
            ToastUtils.getInstance().toast("您已成功提交反馈，请勿重复提交哦");
        } else {
            if (feedbackTriangle != null && feedbackEntry != null) {
                // Place the pointer triangle just below the feedback entry
                int[] location = new int[2];
                feedbackEntry.getLocationOnScreen(location);
                ViewGroup.LayoutParams params = feedbackTriangle.getLayoutParams();
                if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams =
                            (ViewGroup.MarginLayoutParams) params;
                    // The pointer is placed a third of the way across the entry and 20dp below its
                    // bottom edge. For an entry at (900, 80) sized 90x40, that gives a left margin
                    // of 930 and a top margin of 120 plus 20dp.
                    marginParams.leftMargin = location[0] + feedbackEntry.getMeasuredWidth() / 3;
                    marginParams.topMargin =
                            location[1] + feedbackEntry.getMeasuredHeight() + UIUtils.dip2Px(20);
                    feedbackTriangle.setLayoutParams(params);
                }

            }
            if (feedbackContainer != null) {
                feedbackContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideFeedback() {
        // Hides the panel only. The submitted flag is left unchanged, so dismissing without a
        // choice lets the user open it again.
        if (feedbackContainer != null) {
            feedbackContainer.setVisibility(View.GONE);
        }
    }
}
