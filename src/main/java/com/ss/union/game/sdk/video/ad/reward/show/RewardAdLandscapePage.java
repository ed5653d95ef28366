/*
 * Runs a landscape rewarded video ad page. setup loads the layout, binds views by name, wires
 * click and playback listeners, then fills in the advertised app's details and starts a looping
 * video. A 30-second countdown tracks progress in remainingSeconds and is paused and resumed by
 * the video's play callbacks. After five elapsed seconds the close button appears, and at zero the
 * video stops, the cover shows and reward and completion are reported. Closing early opens a
 * retention dialog instead of leaving. An optional mask layer with a hand animation prompts a
 * download at set moments, and a feedback popup takes one submission per page.
 */
package com.ss.union.game.sdk.video.ad.reward.show;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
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
 * Uses the base class for activity, adModel, findViewByName and the notify callbacks. Each view is
 * looked up by resource name and may be null, so nearly every use is null-checked.
 */
class RewardAdLandscapePage extends AdShowPresenter{
    /**
     * Length of the reward countdown in seconds. It is also the total that elapsed time is
     * measured against in updateCountDown.
     */
    private static final int COUNTDOWN_SECONDS = 30;
    /**
     * Mirrors the latest countdown tick. It starts at the full 30, so pressing close before any
     * tick offers the retention dialog with 30 seconds left.
     */
    private long remainingSeconds = COUNTDOWN_SECONDS;
    /**
     * Set on the first onPlay. It keeps notifyShown to one call, decides whether a playback error
     * also counts as a show error, and gates notifyClosed in onDestroy.
     */
    private boolean playStarted = false;

    public RewardAdLandscapePage(Activity activity, AdModel adModel, BaseRewardPresenter.RewardEventListener eventListener) {
        super(activity, adModel, eventListener);
    }

    /**
     * Order matters. The content view must be set before findViewByName can find anything, and
     * bindListeners and fillAdInfo read the fields that bindViews fills.
     */
    @Override
    public void setup() {
        activity.setContentView(ResourceUtils.getLayoutIdByName("v_activity_ad_reward_landscape"));
        bindViews();
        bindListeners();
        fillAdInfo();
    }

    @Override
    public void onResume() {
        // Forwards the activity's resume to the video view so playback can follow the page
        // lifecycle.
        if (videoView != null) {
            videoView.activityResume();
        }
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.activityPause();
        }
    }

    /**
     * notifyClosed fires only if playback ever began, so a page that failed before its first frame
     * reports no close. Stopping the video and cancelling both timers keeps later ticks from
     * touching views of a destroyed activity.
     */
    @Override
    public void onDestroy() {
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

    private void bindViews() {
        videoView = findViewByName("v_game_ad_reward_video");
        videoCover = findViewByName("v_game_ad_reward_video_cover");
        gameHeaderContainer = findViewByName("v_game_ad_reward_game_header_container");
        muteIcon = findViewByName("v_game_ad_reward_game_mute_icon");
        feedbackButton = findViewByName("v_game_ad_reward_game_feed_back");
        countDownContainer = findViewByName("v_game_ad_reward_game_video_count_down_container");
        countDownText = findViewByName("v_game_ad_reward_game_count_down");
        closeView = findViewByName("v_game_ad_reward_game_close");
        gameIcon = findViewByName("v_game_ad_reward_game_icon");
        gameName = findViewByName("v_game_ad_reward_game_name");
        gameIntro = findViewByName("v_game_ad_reward_game_intro");
        starView = findViewByName("v_game_ad_reward_game_star");
        scoreText = findViewByName("v_game_ad_reward_game_score");
        hotGameView = findViewByName("v_game_ad_reward_game_hot_game");
        downloadButton = findViewByName("v_game_ad_reward_game_download");
        // The button label is chosen once, at bind time, from whether the advertised app is
        // already installed. This differs from most lines here in that downloadButton is used
        // without a null check.
        if (AdActionHelper.isInstalled(adModel)) {
            downloadButton.setText("立即打开");
        } else {
            downloadButton.setText("立即下载");
        }
        developerNameText = findViewByName("v_game_ad_reward_game_developer_name");
        versionNameText = findViewByName("v_game_ad_reward_game_version_name");
        permissionText = findViewByName("v_game_ad_reward_game_permission");
        privacyText = findViewByName("v_game_ad_reward_game_privacy");
        maskContainer = findViewByName("v_game_ad_reward_game_mask_container");
        maskHand = findViewByName("v_game_ad_reward_game_mask_hand");
        maskCountDownContainer = findViewByName("v_game_ad_reward_game_mask_count_down_container");
        maskCountDownText = findViewByName("v_game_ad_reward_game_mask_count_down");
        maskCloseView = findViewByName("v_game_ad_reward_game_mask_close");
        bindFeedbackViews();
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

                // A playback error is always passed on through notifyAdError. It is also reported
                // as a show error with a fixed code only if nothing has played yet. The countdown
                // is then cancelled and the page closes, so no reward can be earned after an
                // error.
                @Override
                public void onError(int errorCode, String msg) {
                    notifyAdError(errorCode, msg);
                    if (!playStarted) {
                        notifyShowError(162701202, msg);
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (activity != null) {
                        activity.finish();
                    }
                }

                // Only the first onPlay reports the ad as shown. Every onPlay, including one after
                // a pause or a retention dialog, resumes the reward countdown.
                @Override
                public void onPlay() {
                    if (!playStarted) {
                        notifyShown();
                        playStarted = true;
                    }
                    if (countDownTimer != null) {
                        countDownTimer.resume();
                    }
                }

                // Pausing the countdown along with the video means the reward time counts only
                // while video is actually playing.
                @Override
                public void onPause() {
                    if (countDownTimer != null) {
                        countDownTimer.pause();
                    }
                }

                @Override
                public void onPlayCompletion() {

                }

                @Override
                public void onBufferingUpdate(int percentage) {

                }



                @Override
                public void onSeekStart() {

                }

                @Override
                public void onSeekEnd() {

                }

                @Override
                public void onPlayProgress(int currentPosition, int duration, int bufferPercentage) {
                }

                @Override
                public void onVideoSizeChange(int width, int height) {
                    Log.e("test123", width + " video " + height);
                }

                @Override
                public void onBlockStart() {

                }

                @Override
                public void onBlockEnd() {

                }
            });
        }

        if (muteIcon != null) {
            muteIcon.setOnClickListener(new View.OnClickListener() {
                // Toggles on the view's current volume state rather than a stored flag, and swaps
                // the icon to match. Volume starts open because fillAdInfo calls openVolume.
                @Override
                public void onClick(View v) {
                    if (videoView != null) {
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
                    showFeedbackPopup();
                }
            });
        }
        // One listener serves both the regular close button and the mask's close button, so both
        // go through the same early-close check.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onCloseClicked();
            }
        };
        if (closeView != null) {
            closeView.setOnClickListener(closeListener);
        }
        if (maskCloseView != null) {
            maskCloseView.setOnClickListener(closeListener);
        }
        View.OnClickListener downloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClicked();
            }
        };
        if (downloadButton != null) {
            downloadButton.setOnClickListener(downloadListener);
        }
        // Opens the permission screen for this ad, passing the whole ad model.
        View.OnClickListener permissionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPermissionActivity.start(activity, adModel);
            }
        };
        if (permissionText != null) {
            permissionText.setOnClickListener(permissionListener);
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
    }

    /**
     * Shared by the download button and the mask overlay. Any tap on either opens or downloads the
     * app and reports a click.
     */
    private void onDownloadClicked() {
        AdActionHelper.openOrDownload(activity, adModel);
        notifyClicked();
    }

    /**
     * With remainingSeconds at 0 or below, the reward is done and the page simply finishes.
     * Otherwise the video is paused, and through the play listener that also holds the countdown,
     * before the retention dialog shows the seconds left.
     */
    private void onCloseClicked() {
        if (remainingSeconds <= 0) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        if (videoView != null) {
            videoView.pause();
        }
        RetentionFragment.show(remainingSeconds, new RetentionFragment.RetentionCallback() {
            @Override
            public void onContinue() {
                if (videoView != null) {
                    videoView.start();
                }
            }

            @Override
            public void onCancel() {
                notifySkipped();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private void fillAdInfo() {
        if (!TextUtils.isEmpty(adModel.getIconUrl()) && gameIcon != null) {
            Glide.with(gameIcon.getContext()).load(adModel.getIconUrl()).dontAnimate().into(gameIcon);
        }
        if (gameName != null) {
            gameName.setText(adModel.getAppName());
        }
        // A score of "4.5" gives 9 half stars and takes the rating branch. A score of "0", an
        // empty one or one that fails to parse gives 0 and takes the hot-game branch.
        final int starCount = parseStarScore(adModel.getScore());
        if (starCount > 0) {
            if (starView != null) {
                starView.setVisibility(View.VISIBLE);
                starView.setSelectHalfStarCount(starCount);
            }
            if (scoreText != null) {
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setText(adModel.getScore());
            }
            if (hotGameView != null) {
                hotGameView.setVisibility(View.GONE);
            }
            // With a rating row showing, the download button sits 24dp below the content. Without
            // it, the else branch uses 60dp to fill the space the stars and score would take.
            int marginTop = UIUtils.dip2Px(24);
            if (downloadButton != null) {
                ViewGroup.LayoutParams params = downloadButton.getLayoutParams();
                if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    marginLayoutParams.topMargin = marginTop;
                    downloadButton.setLayoutParams(marginLayoutParams);
                }
            }
        } else {
            if (starView != null) {
                starView.setVisibility(View.GONE);
            }
            if (scoreText != null) {
                scoreText.setVisibility(View.GONE);
            }
            if (hotGameView != null) {
                hotGameView.setVisibility(View.VISIBLE);
            }
            int marginTop = UIUtils.dip2Px(60);
            if (downloadButton != null) {
                ViewGroup.LayoutParams params = downloadButton.getLayoutParams();
                if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    marginLayoutParams.topMargin = marginTop;
                    downloadButton.setLayoutParams(marginLayoutParams);
                }
            }
        }

        String developerName = "开发者：" + adModel.getDeveloperName();
        if (developerNameText != null) {
            developerNameText.setText(developerName);
        }
        String versionName = "版本号：" + adModel.getVersionName();
        if (versionNameText != null) {
            versionNameText.setText(versionName);
        }
        if (gameIntro != null) {
            gameIntro.setText(adModel.getDescription());
        }
        if (videoCover != null) {
            // Both video sizes must be positive, which also keeps the division below from dividing
            // by zero. The cover is scaled to full screen width at the video's aspect ratio; a
            // 1280x720 video on a 1920px-wide screen gets 1920*720/1280 = 1080px of height.
            if (adModel.getVideoWidth() > 0 && adModel.getVideoHeight() > 0) {
                ViewGroup.LayoutParams params = videoCover.getLayoutParams();
                if (params != null) {
                    params.width = UIUtils.getScreenWidth();
                    params.height = (int) (1.0f * params.width * adModel.getVideoHeight() / adModel.getVideoWidth());
                    Log.e("test123", params.width + " videoViewCover " + params.height);
                    videoCover.setLayoutParams(params);
                }
            }
            if (!TextUtils.isEmpty(adModel.getCoverUrl())) {
                Glide.with(videoCover.getContext()).load(adModel.getCoverUrl()).dontAnimate().into(videoCover);
            }
        }
        if (videoView != null) {
            // Sized the same way as the cover so the two overlap exactly when the cover is shown
            // after the reward.
            if (adModel.getVideoWidth() > 0 && adModel.getVideoHeight() > 0) {
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                if (params != null) {
                    params.width = UIUtils.getScreenWidth();
                    params.height = (int) (1.0f * params.width * adModel.getVideoHeight() / adModel.getVideoWidth());
                    Log.e("test123", params.width + " videoView " + params.height);
                    videoView.setLayoutParams(params);
                }
            }
            videoView.openVolume();
            // Looping keeps video playing for as long as the countdown needs, whatever the clip
            // length.
            videoView.setLoopingPlay(true);
            videoView.setVideoPath(adModel.getVideoUrl());
            videoView.start();
        }

        // Created paused; resumed and paused by the video playback callbacks
        countDownTimer = CountDownUtils.createTimer(COUNTDOWN_SECONDS, 1, TimeUnit.SECONDS, new CountDownUtils.OnCountDownTimerListener() {
            @Override
            public void onTick(long remainingSeconds) {
                updateCountDown(remainingSeconds, COUNTDOWN_SECONDS);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * The field is updated first so onCloseClicked always sees the latest value. Elapsed time is
     * total minus remaining; with 30 total and 24 remaining, 6 seconds have passed, which is over
     * 5, so the close button appears.
     */
    private void updateCountDown(long remainingSeconds, long totalSeconds) {
        this.remainingSeconds = remainingSeconds;
        long seconds = totalSeconds - remainingSeconds;
        if (seconds > 5 && closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
        if (remainingSeconds > 0) {
            if (countDownText != null) {
                countDownText.setText(remainingSeconds + "s后可解锁奖励");
            }
        } else {
            if (countDownText != null) {
                countDownText.setText("领取成功");
            }
            if (videoView != null) {
                videoView.stop();
            }
            if (videoCover != null) {
                videoCover.setVisibility(View.VISIBLE);
            }
            notifyRewarded();
            notifyCompleted();
        }
        // The mask is updated on every tick, and finished is true only on the tick that reports
        // exactly 0.
        updateMaskState(remainingSeconds, totalSeconds, remainingSeconds == 0);
    }

    /**
     * Scores are doubled into half-star counts, with the fraction truncated: "3.7" gives 7.4,
     * which becomes 7. A null or non-numeric score throws and is caught, giving 0.
     */
    private int parseStarScore(String scoreText) {
        try {
            float value = Float.parseFloat(scoreText);
            return (int) (value * 2);
        } catch (Throwable tr) {
            return 0;
        }
    }

    /**
     * Does nothing unless the ad model enables the mask and its container exists. With 30 total
     * seconds, the mask shows at 25 remaining (5 elapsed) if hidden, and hides again at 22
     * remaining (8 elapsed) if visible.
     */
    private void updateMaskState(long remainingSeconds, long totalSeconds, boolean finished) {
        if (!adModel.isShowMask()) return;
        if (maskContainer == null) return;
        long seconds = totalSeconds - remainingSeconds;
        if (seconds == 5 && maskContainer.getVisibility() == View.GONE) {
            showMaskHand();
        } else if (seconds == 8 && maskContainer.getVisibility() == View.VISIBLE) {
            hideMaskHand();
        } else if (finished) {
            showMaskHand();
            if (countDownContainer != null) {
                countDownContainer.setVisibility(View.GONE);
            }
            if (maskCountDownContainer != null) {
                maskCountDownContainer.setVisibility(View.VISIBLE);
            }
            startMaskCountDown();
        }
    }

    private void showMaskHand() {
        // Skips all work once the activity is gone or closing, so no view change or image load
        // starts for a page that is going away.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (maskContainer != null) {
            maskContainer.setVisibility(View.VISIBLE);
            // While the mask is showing, a tap anywhere on it counts as a download click.
            maskContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadClicked();
                }
            });
            revealMaskCircular();
        }
        if (maskHand != null) {
            Glide.with(maskHand.getContext()).asGif().load(ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_mask_hand")).into(maskHand);
        }
    }

    /**
     * The circular reveal is only available from Lollipop onward, so older devices show the mask
     * without animation. The circle is centred on the screen and grows from a third of the width
     * to the full height; on a 1920x1080 screen it is centred at (960,540) and grows from 640 to
     * 1080.
     */
    private void revealMaskCircular() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int width = UIUtils.getScreenWidth();
            int height = UIUtils.getScreenHeight();
            Animator reveal = ViewAnimationUtils.createCircularReveal(maskContainer, width / 2, height / 2, width / 3, height);
            reveal.setDuration(500);
            reveal.setInterpolator(new AccelerateInterpolator());
            reveal.start();
        }
    }

    /**
     * Swapping in the plain drawable replaces the animated GIF, so the hand stops animating while
     * hidden.
     */
    private void hideMaskHand() {
        if (maskContainer != null) {
            maskContainer.setVisibility(View.GONE);
        }
        if (maskHand != null) {
            maskHand.setImageResource(ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_mask_hand"));
        }
    }

    /**
     * A 2-second countdown in 1-second steps shows the seconds left on the mask. When it finishes,
     * the text is hidden and the mask's close button appears. By then remainingSeconds is 0, so
     * that button closes the page at once.
     */
    private void startMaskCountDown() {
        maskTimer = CountDownUtils.createTimer(2, 1, TimeUnit.SECONDS, new CountDownUtils.OnCountDownTimerListener() {
            @Override
            public void onTick(long remainingSeconds) {
                if (maskCountDownText != null) {
                    maskCountDownText.setText(remainingSeconds + "s");
                }
            }

            @Override
            public void onFinish() {
                if (maskCountDownText != null) {
                    maskCountDownText.setVisibility(View.GONE);
                }
                if (maskCloseView != null) {
                    maskCloseView.setVisibility(View.VISIBLE);
                }
            }
        });
        maskTimer.start();
    }

    /**
     * Links the feedback views used by showFeedbackPopup and hideFeedbackPopup, and gives the
     * option views their text from the ad model.
     */
    private void bindFeedbackViews() {
        feedbackTriangle = findViewByName("v_game_ad_user_feedback_triangle");
        feedbackContainer = findViewByName("v_game_ad_reward_game_feedback_container");
        // Any option counts as a submission. The option text is not read here, and the flag blocks
        // reopening the popup.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackSubmitted = true;
                ToastUtils.getInstance().toast("感谢你的反馈！\n我们将为你带来更优质的广告体验");
                hideFeedbackPopup();
            }
        };
        // Nine fixed option slots. Their order matches the order of the ad model's option list.
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_1"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_2"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_3"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_4"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_5"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_6"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_7"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_8"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_9"));
        ArrayList<String> feedbackList = adModel.getFeedbackOptions();
        // With a non-empty list, every slot is first hidden, then as many as the list fills are
        // shown with text and a listener. Three options show slots 1 to 3 only, and twelve still
        // use just nine. A null or empty list leaves the slots as the layout defines them, with no
        // click listener.
        if (feedbackList != null && feedbackList.size() > 0) {
            for (TextView feedbackOption : feedbackOptions) {
                if (feedbackOption != null) {
                    feedbackOption.setVisibility(View.GONE);
                }
            }
            for (int i = 0; i < feedbackList.size() && i < feedbackOptions.size(); i++) {
                TextView feedbackOption = feedbackOptions.get(i);
                if (feedbackOption != null) {
                    feedbackOption.setVisibility(View.VISIBLE);
                    feedbackOption.setText(feedbackList.get(i));
                    feedbackOption.setOnClickListener(listener);
                }
            }
        }

        // Tapping the container outside an option dismisses the popup without counting as a
        // submission.
        if (feedbackContainer != null) {
            feedbackContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFeedbackPopup();
                }
            });
        }
    }

    /**
     * After one submission, the popup is not shown again and a toast tells the user why.
     */
    private void showFeedbackPopup() {
        if (feedbackSubmitted) {
            ToastUtils.getInstance().toast("您已成功提交反馈，请勿重复提交哦");
            return;
        }
        // Place the popup's triangle just below the feedback button
        if (feedbackTriangle != null && feedbackButton != null) {
            int[] location = new int[2];
            feedbackButton.getLocationOnScreen(location);
            ViewGroup.LayoutParams params = feedbackTriangle.getLayoutParams();
            if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                // The triangle is placed from the button's on-screen position. A button at
                // (1600,40) that is 90px wide and 60px tall gives a left margin of 1630 and a top
                // margin of 100px plus 20dp.
                marginLayoutParams.leftMargin = location[0] + feedbackButton.getMeasuredWidth() / 3;
                marginLayoutParams.topMargin = location[1] + feedbackButton.getMeasuredHeight() + UIUtils.dip2Px(20);
                feedbackTriangle.setLayoutParams(params);
            }
        }
        if (feedbackContainer != null) {
            feedbackContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideFeedbackPopup() {
        if (feedbackContainer != null) {
            feedbackContainer.setVisibility(View.GONE);
        }
    }

    private TextView maskCountDownText;
    private View maskCloseView;
    private View gameHeaderContainer;
    private SSVideoView videoView;
    private ImageView videoCover;
    private ImageView muteIcon;
    private TextView feedbackButton;
    private View countDownContainer;
    private TextView countDownText;
    private View closeView;
    private ImageView gameIcon;
    private TextView gameName;
    private TextView gameIntro;
    private VStarSelectView starView;
    private TextView scoreText;
    private View hotGameView;
    private TextView downloadButton;
    private TextView developerNameText;
    private TextView versionNameText;
    private TextView permissionText;
    private TextView privacyText;
    /**
     * The reward countdown, created in fillAdInfo. It is paused, resumed and cancelled from the
     * video callbacks, the error handler and onDestroy.
     */
    private CountDownUtils.ITimer countDownTimer;
    /**
     * Set only once the mask's final countdown starts, so it stays null unless the mask is enabled
     * and the reward is reached.
     */
    private CountDownUtils.ITimer maskTimer;
    private View maskContainer;
    private ImageView maskHand;
    private View maskCountDownContainer;

    /**
     * Holds the nine option views in layout order. An entry can be null if a view was not found.
     */
    private List<TextView> feedbackOptions = new ArrayList<>();
    private View feedbackContainer;
    private View feedbackTriangle;
    /**
     * Stays true for the life of the page once any option is tapped.
     */
    private boolean feedbackSubmitted = false;

}
