/*
 * Shows a landscape interstitial video ad in the host activity and runs it through a fixed
 * 30-second countdown. render sets the layout, then looks up views, attaches click and playback
 * listeners and binds the ad model, in that order, because the later steps use the views found
 * first. Playback callbacks pause and resume the countdown. Each tick updates the timer label,
 * reveals the skip control after five seconds and, at zero, stops the video and reports
 * completion. When the model asks for a mask, a tappable overlay with a hand animation appears
 * during the countdown and again at the end, followed by a short close countdown.
 */
package com.ss.union.game.sdk.ad.interstitial.show;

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
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.core.interstitial.BaseInterstitialPresenter;
import com.ss.union.game.sdk.v.vad.util.AdActionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Calls the inherited notify methods to report show, click, skip, completion, close and errors,
 * and forwards activity lifecycle calls to the video view.
 */
class InterstitialLandscapePage extends InterstitialShowPresenter {
    /**
     * Length of the main countdown in seconds. It is also passed as total to updateCountDown, so
     * the skip threshold and the mask moments are counted as seconds elapsed out of it.
     */
    private static final int COUNTDOWN_SECONDS = 30;
    private SSVideoView videoView;
    private ImageView coverImage;
    private View gameHeaderContainer;
    private ImageView muteIcon;
    private TextView feedbackButton;
    private View countDownContainer;
    private TextView countDownText;
    private View countDownLine;
    private TextView skipButton;
    private ImageView gameIcon;
    private TextView gameName;
    private TextView gameIntro;
    private VStarSelectView starRating;
    private TextView scoreText;
    private View hotGameView;
    private TextView downloadButton;
    private TextView developerName;
    private TextView versionName;
    private TextView permissionButton;
    private TextView privacyButton;
    /**
     * Set on the first onPlay. It limits notifyShow to one call, decides in onError whether a show
     * error is added, and decides whether destroy reports a close.
     */
    private boolean hasStarted = false;

    private View maskCountDownContainer;
    /**
     * Close control for the end state. With a mask it appears only after the two-second mask
     * timer; without one it appears as soon as the countdown reaches zero.
     */
    private View maskCloseIcon;
    private TextView maskCountDownText;

    /**
     * Tappable overlay holding the hand animation. updateMask reads its GONE or VISIBLE state so
     * that a show or hide is not repeated.
     */
    private View maskContainer;
    private ImageView maskHand;
    /**
     * Main countdown, created in bindData and paused or resumed by the playback callbacks. It is
     * cancelled on skip, error and destroy.
     */
    private CountDownUtils.ITimer countDownTimer;
    /**
     * Two-second timer created only when a masked countdown ends, so it stays null until then and
     * destroy checks it.
     */
    private CountDownUtils.ITimer maskTimer;
    /**
     * The nine feedback option views in layout order. An entry can be null if its view is missing,
     * so every use checks it.
     */
    private List<TextView> feedbackViews = new ArrayList<TextView>();
    /**
     * Once true, showFeedback refuses to open the panel again for the rest of this page's life.
     */
    private boolean feedbackSubmitted = false;
    private View feedbackContainer;
    private View feedbackTriangle;

    public InterstitialLandscapePage(Activity activity, AdModel adModel, BaseInterstitialPresenter.InterstitialEventListener listener) {
        super(activity, adModel, listener);
    }

    @Override
    public void render() {
        // The layout has to be set before initViews, because every lookup searches this content
        // view.
        activity.setContentView(ResourceUtils.getLayoutIdByName("v_activity_ad_interstitial_landscape"));
        initViews();
        bindListeners();
        bindData();
    }

    private void initViews() {
        videoView = findViewByName("v_game_ad_interstitial_video");
        coverImage = findViewByName("v_game_ad_interstitial_video_cover");
        gameHeaderContainer = findViewByName("v_game_ad_interstitial_game_header_container");
        muteIcon = findViewByName("v_game_ad_interstitial_game_mute_icon");
        feedbackButton = findViewByName("v_game_ad_interstitial_game_feed_back");
        countDownContainer = findViewByName("v_game_ad_interstitial_game_video_count_down_container");
        countDownText = findViewByName("v_game_ad_interstitial_game_count_down");
        countDownLine = findViewByName("v_game_ad_interstitial_game_count_down_line");
        skipButton = findViewByName("v_game_ad_interstitial_game_count_down_skip");
        gameIcon = findViewByName("v_game_ad_interstitial_game_icon");
        gameName = findViewByName("v_game_ad_interstitial_game_name");
        gameIntro = findViewByName("v_game_ad_interstitial_game_intro");
        starRating = findViewByName("v_game_ad_interstitial_game_star");
        scoreText = findViewByName("v_game_ad_interstitial_game_score");
        hotGameView = findViewByName("v_game_ad_interstitial_game_hot_game");
        downloadButton = findViewByName("v_game_ad_interstitial_game_download");
        // The label depends on AdActionHelper.isInstalled: installed apps get an open label, and
        // all others get a download label.
        if (AdActionHelper.isInstalled(adModel)) {
            downloadButton.setText("立即打开");
        } else {
            downloadButton.setText("立即下载");
        }
        developerName = findViewByName("v_game_ad_interstitial_game_developer_name");
        versionName = findViewByName("v_game_ad_interstitial_game_version_name");
        permissionButton = findViewByName("v_game_ad_interstitial_game_permission");
        privacyButton = findViewByName("v_game_ad_interstitial_game_privacy");

        maskContainer = findViewByName("v_game_ad_interstitial_game_mask_container");
        maskHand = findViewByName("v_game_ad_interstitial_game_mask_hand");

        maskCountDownContainer = findViewByName("v_game_ad_interstitial_game_mask_count_down_container");
        maskCountDownText = findViewByName("v_game_ad_interstitial_game_mask_count_down");
        maskCloseIcon = findViewByName("v_game_ad_interstitial_game_mask_close");

        initFeedback();
    }

    private void bindListeners() {
        // Each listener is attached only when its view was found, so a layout without a view
        // simply loses that feature.
        if (videoView != null) {
            videoView.registerPlayListener(new ISSVideoPlayListener() {
                @Override
                public void onPrepared() {

                }

                @Override
                public void onPreparing() {

                }

                @Override
                public void onSeekStart() {

                }

                @Override
                public void onSeekEnd() {

                }

                @Override
                public void onBufferingUpdate(int percentage) {

                }

                @Override
                public void onBlockStart() {

                }

                @Override
                public void onBlockEnd() {

                }

                @Override
                public void onVideoSizeChange(int width, int height) {
                    Log.e("test123", "" + width + " video " + height);
                }

                @Override
                public void onPlayProgress(int currentPosition, int duration, int bufferPercentage) {

                }

                @Override
                public void onPlayCompletion() {

                }

                @Override
                public void onPlay() {
                    // onPlay may fire more than once, so the flag keeps notifyShow to the first
                    // playback.
                    if (!hasStarted) {
                        notifyShow();
                        hasStarted = true;
                    }
                    // The countdown advances only while the video plays; onPause below is its
                    // counterpart.
                    if (countDownTimer != null) {
                        countDownTimer.resume();
                    }
                }

                @Override
                public void onPause() {
                    if (countDownTimer != null)
                        countDownTimer.pause();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // Every error is reported as an ad error. A show error is added only if
                    // playback never began. The timer is then cancelled and the page closes.
                    notifyAdError(errorCode, errorMsg);
                    if (!hasStarted) {
                        notifyShowError(162701202, errorMsg);
                    }
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
        if (muteIcon != null) {
            muteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView != null) {
                        // Toggles the sound and swaps the icon to match the new state. bindData
                        // starts the video with sound on.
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
                    showFeedback();
                }
            });
        }
        if (skipButton != null) {
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping jumps straight to the zero-second state. updateCountDown(0, 30)
                    // sees 30 seconds elapsed, shows the skip line, stops the video, reports
                    // completion, and brings up the mask or the close icon.
                    notifySkip();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    updateCountDown(0L, COUNTDOWN_SECONDS);
                }
            });
        }
        // Closes the page. It is attached only to the mask close icon, which becomes visible once
        // the countdown has ended.
        View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        };
        if (maskCloseIcon != null) {
            maskCloseIcon.setOnClickListener(closeClickListener);
        }

        View.OnClickListener downloadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        };
        if (downloadButton != null) {
            downloadButton.setOnClickListener(downloadClickListener);
        }
        View.OnClickListener permissionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPermissionActivity.start(activity, adModel);
            }
        };
        if (permissionButton != null) {
            permissionButton.setOnClickListener(permissionClickListener);
        }

        View.OnClickListener privacyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdActionHelper.openUrl(activity, adModel.getPrivacyUrl());
            }
        };
        if (privacyButton != null) {
            privacyButton.setOnClickListener(privacyClickListener);
        }
    }

    /**
     * Shared by the download button and the mask overlay: it opens or downloads the advertised app
     * through the helper, then reports the click.
     */
    private void onAdClick() {
        AdActionHelper.openOrDownload(activity, adModel);
        notifyClick();
    }

    private void bindData() {
        // The icon loads only for a non-empty URL; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(adModel.getIconUrl())) {
            if (gameIcon != null) {
                Glide.with(gameIcon.getContext()).load(adModel.getIconUrl()).dontAnimate().into(gameIcon);
            }
        }
        if (gameName != null) {
            gameName.setText(adModel.getAppName());
        }
        // The score is read as half stars. A positive value shows the stars and the numeric score.
        // Zero, a negative value or an unparsable value shows the hot-game badge instead.
        int score = parseScore(adModel.getScore());
        if (score > 0) {
            if (starRating != null) {
                starRating.setVisibility(View.VISIBLE);
                starRating.setSelectHalfStarCount(score);
            }
            if (scoreText != null) {
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setText(adModel.getScore());
            }
            if (hotGameView != null) {
                hotGameView.setVisibility(View.GONE);
            }
            // A 24dp gap above the download button when the rating row is shown; the other branch
            // uses 60dp. The margin is applied only when the button's params support margins.
            int topMargin = UIUtils.dip2Px(24);
            if (downloadButton != null) {
                ViewGroup.LayoutParams layoutParams = downloadButton.getLayoutParams();
                if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = topMargin;
                    downloadButton.setLayoutParams(layoutParams);
                }
            }
        } else {
            if (starRating != null) {
                starRating.setVisibility(View.GONE);
            }
            if (scoreText != null) {
                scoreText.setVisibility(View.GONE);
            }
            if (hotGameView != null) {
                hotGameView.setVisibility(View.VISIBLE);
            }
            int topMargin = UIUtils.dip2Px(60);
            if (downloadButton != null) {
                ViewGroup.LayoutParams layoutParams = downloadButton.getLayoutParams();
                if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = topMargin;
                    downloadButton.setLayoutParams(layoutParams);
                }
            }
        }

        String developer = "开发者：" + adModel.getDeveloperName();
        if (developerName != null) {
            developerName.setText(developer);
        }
        String version = "版本号：" + adModel.getVersionName();
        if (versionName != null) {
            versionName.setText(version);
        }
        if (gameIntro != null) {
            gameIntro.setText(adModel.getDescription());
        }
        if (coverImage != null) {
            // Sizes the cover to the video's aspect ratio at full screen width. For example, a
            // 1280x720 video on a 1080-pixel screen gives 1080*720/1280 = 607.5, truncated to 607.
            // Requiring both sizes to be positive also avoids dividing by zero.
            if (adModel.getVideoWidth() > 0 && adModel.getVideoHeight() > 0) {
                ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = UIUtils.getScreenWidth();
                    layoutParams.height = (int) (1f * layoutParams.width * adModel.getVideoHeight() / adModel.getVideoWidth());
                    Log.e("test123", "" + layoutParams.width + " videoViewCover " + layoutParams.height);
                    coverImage.setLayoutParams(layoutParams);
                }
            }
            // updateCountDown makes the cover visible when the countdown ends, so this image
            // replaces the stopped video.
            if (!TextUtils.isEmpty(adModel.getCoverUrl())) {
                Glide.with(coverImage.getContext()).load(adModel.getCoverUrl()).dontAnimate().into(coverImage);
            }
        }

        if (videoView != null) {
            // Uses the same aspect-ratio sizing as the cover, so both views get identical
            // dimensions.
            if (adModel.getVideoWidth() > 0 && adModel.getVideoHeight() > 0) {
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = UIUtils.getScreenWidth();
                    layoutParams.height = (int) (1f * layoutParams.width * adModel.getVideoHeight() / adModel.getVideoWidth());
                    Log.e("test123", "" + layoutParams.width + " videoView " + layoutParams.height);
                    videoView.setLayoutParams(layoutParams);
                }
            }

            // The video starts with sound on and loops, so it keeps playing until the countdown
            // stops it rather than ending on its own.
            videoView.openVolume();
            videoView.setLoopingPlay(true);
            videoView.setVideoPath(adModel.getVideoUrl());
            videoView.start();
        }

        // Counts down 30 seconds in one-second steps, and each tick passes the remaining seconds
        // to updateCountDown. Its running state follows the onPlay and onPause callbacks
        // registered in bindListeners.
        countDownTimer = CountDownUtils.createTimer(COUNTDOWN_SECONDS, 1, TimeUnit.SECONDS, new CountDownUtils.OnCountDownTimerListener() {
            @Override
            public void onTick(long restSeconds) {
                updateCountDown(restSeconds, COUNTDOWN_SECONDS);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Applies one countdown step. The skip control appears once more than five seconds have
     * elapsed: with total 30, rest 25 is exactly 5 and keeps it hidden, while rest 24 shows it. A
     * positive rest updates the label; zero stops the video and reports completion. The end state
     * then goes to updateMask when the model wants a mask, or is shown directly otherwise.
     */
    private void updateCountDown(long restSeconds, long total) {
        if ((total - restSeconds) > 5) {
            if (countDownLine != null) {
                countDownLine.setVisibility(View.VISIBLE);
            }
            if (skipButton != null) {
                skipButton.setVisibility(View.VISIBLE);
            }
        }
        if (restSeconds > 0) {
            if (countDownText != null) {
                countDownText.setText(restSeconds + "s");
            }
        } else {
            if (videoView != null) {
                videoView.stop();
            }
            notifyComplete();
        }

        if (adModel.isShowMask()) {
            updateMask(restSeconds, total, restSeconds == 0);
        } else {
            // Without a mask the close icon appears at once, with no two-second wait, and the mask
            // countdown label stays hidden.
            if (restSeconds == 0) {
                if (countDownContainer != null) {
                    countDownContainer.setVisibility(View.GONE);
                }
                if (maskCountDownContainer != null) {
                    maskCountDownContainer.setVisibility(View.VISIBLE);
                }
                if (maskCountDownText != null) {
                    maskCountDownText.setVisibility(View.GONE);
                }
                if (maskCloseIcon != null) {
                    maskCloseIcon.setVisibility(View.VISIBLE);
                }
                if (coverImage != null) {
                    coverImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void start() {

    }

    /**
     * Forwards the host activity's resume and pause to the video view.
     */
    @Override
    public void resume() {
        if (videoView != null) {
            videoView.activityResume();
        }
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.activityPause();
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        // A close is reported only for an ad that actually started playing. Playback and both
        // timers are then stopped so that no later tick touches the views.
        if (hasStarted) {
            notifyClose();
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

    /**
     * Converts a decimal score to half stars by doubling and truncating: "4.5" gives 9, and "4.7"
     * gives 9.4, then 9. Any parse failure, including a null score, yields 0, which bindData
     * treats as no rating.
     */
    private int parseScore(String score) {
        try {
            return (int) (Float.parseFloat(score) * 2);
        } catch (Throwable throwable) {
            return 0;
        }
    }

    /**
     * Mask timeline in elapsed seconds, with total 30. At rest 25 (5 elapsed) the hand is shown if
     * the overlay is gone. At rest 22 (8 elapsed) it is hidden if visible, so the first reveal
     * lasts about three seconds. At zero the overlay returns, the mask countdown replaces the main
     * one, and the cover is shown. The visibility checks stop a repeated tick from toggling the
     * overlay twice.
     */
    private void updateMask(long restSeconds, long total, boolean isEnd) {
        if (maskContainer == null) {
            return;
        }
        if ((total - restSeconds == 5) && (maskContainer.getVisibility() == View.GONE)) {
            showMaskHand();
        } else if ((total - restSeconds == 8) && (maskContainer.getVisibility() == View.VISIBLE)) {
            hideMaskHand();
        } else if (isEnd) {
            showMaskHand();
            if (countDownContainer != null) {
                countDownContainer.setVisibility(View.GONE);
            }
            if (maskCountDownContainer != null) {
                maskCountDownContainer.setVisibility(View.VISIBLE);
            }
            startMaskCountDown();
            if (coverImage != null) {
                coverImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns early for a finishing or destroyed activity, because timer ticks can arrive after
     * the page closes. Otherwise it makes the overlay count as an ad click, runs the reveal
     * animation on API 21 and above, and loads the hand as an animated GIF.
     */
    private void showMaskHand() {
        if ((activity == null) || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (maskContainer != null) {
            maskContainer.setVisibility(View.VISIBLE);
            maskContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                revealMaskAnimation();
            }
        }
        if (maskHand != null) {
            Glide.with(maskHand.getContext()).asGif().load(ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_mask_hand")).into(maskHand);
        }
    }

    /**
     * Grows a circle from the screen centre, starting at a radius of a third of the screen width
     * and ending at a radius equal to the screen height. It runs over 500 ms with increasing
     * speed. createCircularReveal needs API 21, which is why the caller checks the version.
     */
    private void revealMaskAnimation() {
        int screenWidth = UIUtils.getScreenWidth();
        int screenHeight = UIUtils.getScreenHeight();
        // 定义揭露动画
        Animator animator = ViewAnimationUtils.createCircularReveal(maskContainer, screenWidth / 2, screenHeight / 2, screenWidth / 3, screenHeight);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Hides the overlay. Its click listener stays attached, but a gone view cannot be tapped.
     */
    private void hideMaskHand() {
        if (maskContainer != null) {
            maskContainer.setVisibility(View.GONE);
        }
        // 用静态图片替换 GIF，停止手势动画
        if (maskHand != null) {
            maskHand.setImageResource(ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_mask_hand"));
        }
    }

    private void startMaskCountDown() {
        // Shows two seconds of countdown text over the mask. When the timer finishes, the text is
        // hidden and the close icon appears.
        maskTimer = CountDownUtils.createTimer(2, 1, TimeUnit.SECONDS, new CountDownUtils.OnCountDownTimerListener() {
            @Override
            public void onTick(long restSeconds) {
                if (maskCountDownText != null) {
                    maskCountDownText.setText(restSeconds + "s");
                }
            }

            @Override
            public void onFinish() {
                if (maskCountDownText != null) {
                    maskCountDownText.setVisibility(View.GONE);
                }
                if (maskCloseIcon != null) {
                    maskCloseIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        maskTimer.start();
    }

    /**
     * Looks up the panel, its pointer triangle and nine option views. With a non-empty option
     * list, all nine are hidden first and then the first min(size, 9) are shown with the option
     * texts. Three options therefore leave six hidden, and options beyond the ninth are dropped. A
     * null or empty list leaves the views as the layout has them, with no click listeners.
     */
    private void initFeedback() {
        feedbackTriangle = findViewByName("v_game_ad_user_feedback_triangle");
        feedbackContainer = findViewByName("v_game_ad_interstitial_game_feedback_container");
        feedbackViews.add(findViewByName("v_game_ad_user_feedback_1"));
        feedbackViews.add(findViewByName("v_game_ad_user_feedback_2"));
        feedbackViews.add(findViewByName("v_game_ad_user_feedback_3"));
        feedbackViews.add(findViewByName("v_game_ad_user_feedback_4"));
        feedbackViews.add(findViewByName("v_game_ad_user_feedback_5"));
        feedbackViews.add(findViewByName("v_game_ad_user_feedback_6"));
        feedbackViews.add(findViewByName("v_game_ad_user_feedback_7"));
        feedbackViews.add(findViewByName("v_game_ad_user_feedback_8"));
        feedbackViews.add(findViewByName("v_game_ad_user_feedback_9"));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any option counts as a submission: it sets the flag, thanks the user with a
                // toast and hides the panel. The chosen text is not recorded here.
                feedbackSubmitted = true;
                ToastUtils.getInstance().toast("感谢你的反馈！\n我们将为你带来更优质的广告体验");
                hideFeedback();
            }
        };
        List<String> data = adModel.getFeedbackOptions();
        if (data != null && data.size() > 0) {
            for (TextView feedbackView : feedbackViews) {
                if (feedbackView != null) {
                    feedbackView.setVisibility(View.GONE);
                }
            }
            for (int i = 0; (i < data.size()) && (i < feedbackViews.size()); i++) {
                TextView feedbackView = feedbackViews.get(i);
                if (feedbackView != null) {
                    feedbackView.setVisibility(View.VISIBLE);
                    feedbackView.setText(data.get(i));
                    feedbackView.setOnClickListener(clickListener);
                }
            }
        }
        // Tapping the panel background dismisses it without submitting.
        if (feedbackContainer != null) {
            feedbackContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFeedback();
                }
            });
        }
    }

    /**
     * Refuses with a toast once feedback has been submitted. Otherwise it places the triangle
     * under the feedback button using screen coordinates. For example, a button at x 1000, y 40,
     * with width 90 and height 30, gives a left margin of 1000 + 30 = 1030 and a top margin of 40
     * + 30 = 70, plus 20dp.
     */
    private void showFeedback() {
        if (feedbackSubmitted) {
            ToastUtils.getInstance().toast("您已成功提交反馈，请勿重复提交哦");
            return;
        }
        if (feedbackTriangle != null && feedbackButton != null) {
            int[] location = new int[2];
            feedbackButton.getLocationOnScreen(location);
            ViewGroup.LayoutParams layoutParams = feedbackTriangle.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = (location[0] + feedbackButton.getMeasuredWidth() / 3);
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = (location[1] + feedbackButton.getMeasuredHeight() + UIUtils.dip2Px(20));
                feedbackTriangle.setLayoutParams(layoutParams);
            }
        }
        if (feedbackContainer != null) {
            feedbackContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideFeedback() {
        if (feedbackContainer != null) {
            feedbackContainer.setVisibility(View.GONE);
        }
    }
}
