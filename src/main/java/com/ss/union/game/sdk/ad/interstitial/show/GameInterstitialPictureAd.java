/*
 * Shows a full-screen picture interstitial for an app ad inside the given activity and reports
 * show, click, skip and close events through the presenter's notify methods. render inflates the
 * layout, looks up the views by resource name, wires clicks and fills in the model's data, then
 * creates a 30-second count-down whose ticks drive updateCountDown. That method reveals the skip
 * control, swaps the main panel for the end card at zero and, when the model asks for it, runs a
 * tap-to-download mask on a fixed schedule followed by a two-second close count-down. A feedback
 * popup, the permission page and the privacy link are side paths off the same views. render has to
 * run first, because resume, pause and destroy act on the timers it creates and every view field
 * stays null until it has run.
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
import com.ss.union.game.sdk.v.vad.ad.permission.AdPermissionActivity;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.core.interstitial.BaseInterstitialPresenter.InterstitialEventListener;
import com.ss.union.game.sdk.v.vad.util.AdActionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The main panel and the end card have parallel views that receive the same values; most view uses
 * are null-checked before they are touched.
 */
class GameInterstitialPictureAd extends InterstitialShowPresenter {

    private View headerContainer;
    private TextView feedback;

    private ImageView cover;
    private View countDownContainer;
    private TextView countDownText;
    private View countDownLine;
    private TextView skipText;

    private View bottomContainer;
    private ImageView icon;
    private TextView name;
    private VStarSelectView star;
    private TextView score;
    private ImageView hotIcon;
    private TextView hotLabel;
    private TextView download;

    private View fiveElementsContainer;
    private TextView developerName;
    private TextView versionName;
    private TextView permission;
    private TextView privacy;

    private View endcardContainer;
    private ImageView endcardIcon;
    private TextView endcardName;
    private TextView endcardIntro;
    private View endcardHotGame;
    private VStarSelectView endcardStar;
    private TextView endcardSource;
    private TextView endcardDownload;
    private TextView endcardDeveloperName;
    private TextView endcardVersionName;
    private TextView endcardPermission;
    private TextView endcardPrivacy;

    private View maskContainer;
    private ImageView maskHand;
    private View maskCountDownContainer;
    private TextView maskCountDownText;
    private View maskClose;

    private View feedbackTriangle;
    private View feedbackContainer;
    /**
     * The nine feedback option slots in layout order; entries may be null, and bindFeedback fills
     * the model's texts into them by index.
     */
    private final List<TextView> feedbackOptions = new ArrayList<>();
    /**
     * Set by choosing any feedback option and never cleared here, so after that the feedback
     * button only shows an "already submitted" toast instead of the popup.
     */
    private boolean feedbackSubmitted = false;

    /**
     * Length of the main count-down, also passed as total to updateCountDown so it can derive
     * elapsed seconds as total minus seconds left.
     */
    private static final int COUNT_DOWN_SECONDS = 30;
    /**
     * Main count-down created in bindData; it follows host pause and resume, and is cancelled by
     * the skip control and on destroy.
     */
    private CountDownUtils.ITimer timer;
    /**
     * Two-second count-down before the mask's close button appears; created only when the mask
     * path reaches zero, cancelled on destroy.
     */
    private CountDownUtils.ITimer maskTimer;

    public GameInterstitialPictureAd(Activity activity, AdModel adModel, InterstitialEventListener interstitialEventListener) {
        super(activity, adModel, interstitialEventListener);
    }

    @Override
    public void start() {

    }

    @Override
    public void render() {
        // The layout is set before any lookup, since bindViews searches for views that only exist
        // once this content is in place.
        activity.setContentView(ResourceUtils.getLayoutIdByName("v_activity_ad_interstitial_picture"));
        // Order matters: the listeners and the data binding read the fields assigned here, and
        // bindData ends by creating the timer and reporting the show.
        bindViews();
        bindClickListeners();
        bindData();
    }

    /**
     * Looks up the views by resource name, sets the download labels from install state, then binds
     * the feedback popup.
     */
    private void bindViews() {
        cover = findViewByName("v_game_ad_interstitial_cover");
        headerContainer = findViewByName("v_game_ad_interstitial_game_header_container");
        feedback = findViewByName("v_game_ad_interstitial_game_feed_back");
        countDownContainer = findViewByName("v_game_ad_interstitial_game_video_count_down_container");
        countDownText = findViewByName("v_game_ad_interstitial_game_count_down");
        countDownLine = findViewByName("v_game_ad_interstitial_game_count_down_line");
        skipText = findViewByName("v_game_ad_interstitial_game_count_down_skip");

        icon = findViewByName("v_game_ad_interstitial_game_icon");
        name = findViewByName("v_game_ad_interstitial_game_name");
        bottomContainer = findViewByName("v_game_ad_interstitial_game_bottom_container");
        star = findViewByName("v_game_ad_interstitial_game_star");
        score = findViewByName("v_game_ad_interstitial_game_score");
        hotIcon = findViewByName("v_game_ad_interstitial_game_hot_icon");
        hotLabel = findViewByName("v_game_ad_interstitial_game_hot_label");
        download = findViewByName("v_game_ad_interstitial_game_download");
        // Both download buttons read "Open now" when the advertised app is already installed and
        // "Download now" otherwise.
        if (AdActionHelper.isInstalled(adModel)) {
            download.setText("立即打开");
        } else {
            download.setText("立即下载");
        }

        fiveElementsContainer = findViewByName("v_game_ad_interstitial_game_five_elements_container");
        developerName = findViewByName("v_game_ad_interstitial_game_developer_name");
        versionName = findViewByName("v_game_ad_interstitial_game_version_name");
        permission = findViewByName("v_game_ad_interstitial_game_permission");
        privacy = findViewByName("v_game_ad_interstitial_game_privacy");

        endcardContainer = findViewByName("v_game_ad_interstitial_game_endcard_container");
        endcardIcon = findViewByName("v_game_ad_interstitial_game_endcard_icon");
        endcardName = findViewByName("v_game_ad_interstitial_game_endcard_name");
        endcardIntro = findViewByName("v_game_ad_interstitial_game_endcard_intro");
        endcardHotGame = findViewByName("v_game_ad_interstitial_game_endcard_hot_game");
        endcardSource = findViewByName("v_game_ad_interstitial_game_endcard_source");
        endcardStar = findViewByName("v_game_ad_interstitial_game_endcard_star");
        endcardDownload = findViewByName("v_game_ad_interstitial_game_endcard_download");
        if (AdActionHelper.isInstalled(adModel)) {
            endcardDownload.setText("立即打开");
        } else {
            endcardDownload.setText("立即下载");
        }
        endcardDeveloperName = findViewByName("v_game_ad_interstitial_game_endcard_developer_name");
        endcardVersionName = findViewByName("v_game_ad_interstitial_game_endcard_version_name");
        endcardPermission = findViewByName("v_game_ad_interstitial_game_endcard_permission");
        endcardPrivacy = findViewByName("v_game_ad_interstitial_game_endcard_privacy");

        maskContainer = findViewByName("v_game_ad_interstitial_game_mask_container");
        maskHand = findViewByName("v_game_ad_interstitial_game_mask_hand");
        maskCountDownContainer = findViewByName("v_game_ad_interstitial_game_mask_count_down_container");
        maskCountDownText = findViewByName("v_game_ad_interstitial_game_mask_count_down");
        maskClose = findViewByName("v_game_ad_interstitial_game_mask_close");

        bindFeedback();
    }

    private void bindClickListeners() {
        if (feedback != null) {
            feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFeedbackPopup();
                }
            });
        }

        // Skipping reports the skip, cancels the main timer and replays the zero-second state:
        // updateCountDown(0, 30) has elapsed 30, which is above 5, so skip stays visible, current
        // 0 shows the end card, and finished is true for the mask path, exactly as if the
        // count-down had run out.
        if (skipText != null) {
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifySkip();
                    if (timer != null) {
                        timer.cancel();
                    }
                    updateCountDown(0, COUNT_DOWN_SECONDS);
                }
            });
        }

        // The mask's close button is where the activity is finished; it becomes visible right at
        // zero without a mask, or after the two-second mask count-down.
        View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        };
        if (maskClose != null) {
            maskClose.setOnClickListener(finishListener);
        }

        // Shared by both download buttons; showMask attaches the same onDownloadClick path to the
        // whole mask.
        View.OnClickListener downloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDownloadClick();
            }
        };
        if (download != null) {
            download.setOnClickListener(downloadListener);
        }
        if (endcardDownload != null) {
            endcardDownload.setOnClickListener(downloadListener);
        }

        // The permission and privacy links behave the same from the main panel and from the end
        // card.
        View.OnClickListener permissionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPermissionActivity.start(activity, adModel);
            }
        };
        if (permission != null) {
            permission.setOnClickListener(permissionListener);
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
        if (privacy != null) {
            privacy.setOnClickListener(privacyListener);
        }
        if (endcardPrivacy != null) {
            endcardPrivacy.setOnClickListener(privacyListener);
        }
    }

    /**
     * Opens or downloads the advertised app and then reports the click; used by both download
     * buttons and by a tap on the mask.
     */
    private void onDownloadClick() {
        AdActionHelper.openOrDownload(activity, adModel);
        notifyClick();
    }

    /**
     * Fills both panels from the model, picks a star rating or a hot-game badge by score, loads
     * the cover, then creates the count-down and reports the show last.
     */
    private void bindData() {
        // Icon loads are skipped when the URL is null or empty; the cover load below has no such
        // check.
        if (!TextUtils.isEmpty(adModel.getIconUrl())) {
            if (icon != null) {
                Glide.with(icon.getContext()).load(adModel.getIconUrl()).dontAnimate().into(icon);
            }
            if (endcardIcon != null) {
                Glide.with(endcardIcon.getContext()).load(adModel.getIconUrl()).dontAnimate().into(endcardIcon);
            }
        }

        if (name != null) {
            name.setText(adModel.getAppName());
        }
        if (endcardName != null) {
            endcardName.setText(adModel.getAppName());
        }

        // Example: score "4.5" gives 9 half stars; an unparsable or missing score gives 0 and
        // falls to the badge branch below.
        int starCount = parseStarCount(adModel.getScore());

        // Rated apps show stars and the score text and hide the hot badge on both panels; the end
        // card's download button then gets a 24dp top margin.
        if (starCount > 0) {
            if (star != null) {
                star.setVisibility(View.VISIBLE);
                star.setSelectHalfStarCount(starCount);
            }
            if (score != null) {
                score.setVisibility(View.VISIBLE);
                score.setText(adModel.getScore());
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

            int margin = UIUtils.dip2Px(24);
            if (endcardDownload != null) {
                ViewGroup.LayoutParams lp = endcardDownload.getLayoutParams();
                // The margin is only changed when the parent supplies margin params, and
                // setLayoutParams is called again so the new value takes effect.
                if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = margin;
                    endcardDownload.setLayoutParams(lp);
                }
            }
        } else {
            // A score of zero or less, or one that cannot be parsed, hides the stars and score,
            // shows the hot badge on both panels, and gives the end card's download button a 60dp
            // top margin instead.
            if (star != null) {
                star.setVisibility(View.GONE);
            }
            if (score != null) {
                score.setVisibility(View.GONE);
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

            int margin = UIUtils.dip2Px(60);
            if (endcardDownload != null) {
                ViewGroup.LayoutParams lp = endcardDownload.getLayoutParams();
                if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = margin;
                    endcardDownload.setLayoutParams(lp);
                }
            }
        }

        // "Developer:" and "Version:" prefixes; each string is shared by the main panel's info row
        // and the end card.
        String developerNameStr = "开发者：" + adModel.getDeveloperName();
        if (developerName != null) {
            developerName.setText(developerNameStr);
        }
        if (endcardDeveloperName != null) {
            endcardDeveloperName.setText(developerNameStr);
        }

        String versionNameStr = "版本号：" + adModel.getVersionName();
        if (versionName != null) {
            versionName.setText(versionNameStr);
        }
        if (endcardVersionName != null) {
            endcardVersionName.setText(versionNameStr);
        }

        if (endcardIntro != null) {
            endcardIntro.setText(adModel.getDescription());
        }

        if (cover != null) {
            Glide.with(cover.getContext()).load(adModel.getCoverUrl()).dontAnimate().into(cover);
        }

        // Each tick passes the seconds left to updateCountDown with the fixed total. onFinish is
        // empty, so the end card appears only when updateCountDown receives zero, from a tick or
        // from the skip click.
        timer = CountDownUtils.createTimer(COUNT_DOWN_SECONDS, 1, TimeUnit.SECONDS, new CountDownUtils.OnCountDownTimerListener() {
            @Override
            public void onTick(long secondsLeft) {
                updateCountDown(secondsLeft, COUNT_DOWN_SECONDS);
            }

            @Override
            public void onFinish() {
            }
        });
        // The show is reported after the timer exists and all data has been bound.
        notifyShow();
    }

    /**
     * Redraws the count-down UI for one moment from seconds left and the total; called from each
     * tick and once with zero on skip.
     */
    private void updateCountDown(long current, long total) {
        // The skip controls appear once more than five seconds have passed: with total 30, from 24
        // seconds left onward.
        if ((total - current) > 5) {
            if (countDownLine != null) {
                countDownLine.setVisibility(View.VISIBLE);
            }
            if (skipText != null) {
                skipText.setVisibility(View.VISIBLE);
            }
        }

        // While time remains, the label shows the seconds, e.g. "12s"; at zero the end card
        // replaces the bottom panel and the info row.
        if (current > 0) {
            if (countDownText != null) {
                countDownText.setText(current + "s");
            }
        } else {
            if (endcardContainer != null) {
                endcardContainer.setVisibility(View.VISIBLE);
            }
            if (bottomContainer != null) {
                bottomContainer.setVisibility(View.GONE);
            }
            if (fiveElementsContainer != null) {
                fiveElementsContainer.setVisibility(View.GONE);
            }
        }

        // With the mask enabled, updateMask runs on every call and decides by elapsed time;
        // without it, reaching zero swaps straight to the close button and hides the mask
        // count-down text.
        if (adModel.isShowMask()) {
            updateMask(current, total, current == 0);
        } else {
            if (current == 0) {
                if (countDownContainer != null) {
                    countDownContainer.setVisibility(View.GONE);
                }
                if (maskCountDownContainer != null) {
                    maskCountDownContainer.setVisibility(View.VISIBLE);
                }
                if (maskCountDownText != null) {
                    maskCountDownText.setVisibility(View.GONE);
                }
                if (maskClose != null) {
                    maskClose.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Forwards the host's resume to the main count-down; the timer is null until bindData has
     * created it.
     */
    @Override
    public void resume() {
        if (timer != null) {
            timer.resume();
        }
    }

    @Override
    public void pause() {
        if (timer != null) {
            timer.pause();
        }
    }

    @Override
    public void stop() {

    }

    /**
     * Reports the close before cancelling both count-downs; either one may be null if it was never
     * created.
     */
    @Override
    public void destroy() {
        notifyClose();
        if (timer != null) {
            timer.cancel();
        }
        if (maskTimer != null) {
            maskTimer.cancel();
        }
    }

    /**
     * Converts the score text to half-star units by doubling and truncating: "4.7" gives 9.4, so
     * 9. Any parse failure, including a null string, leaves the value at 0.
     */
    private int parseStarCount(String scoreStr) {
        float value = 0;
        try {
            value = Float.parseFloat(scoreStr);
        } catch (Throwable e) {
        }
        return (int) (value * 2);
    }

    // The mask appears 5 seconds in, hides again at 8 seconds and comes back for good when the count-down ends.
    private void updateMask(long current, long total, boolean finished) {
        // Returns early without a mask container, leaving the count-down views as they are.
        if (maskContainer == null) {
            return;
        }
        // With total 30, elapsed 5 is the tick with 25 seconds left and elapsed 8 is the tick with
        // 22 left.
        long elapsedSeconds = total - current;
        // The visibility checks keep a repeated call for the same second from showing or hiding
        // the mask a second time.
        if (elapsedSeconds == 5 && maskContainer.getVisibility() == View.GONE) {
            showMask();
        } else if (elapsedSeconds == 8 && maskContainer.getVisibility() == View.VISIBLE) {
            hideMask();
        } else if (finished) {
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

    private void showMask() {
        // Does nothing once the activity is finishing or destroyed, since this runs from timer
        // ticks that may arrive after the screen has gone.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (maskContainer != null) {
            maskContainer.setVisibility(View.VISIBLE);
            revealMask();
            // Any tap on the mask counts as a download click.
            maskContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadClick();
                }
            });
        }
        // The hand is loaded as an animated GIF each time the mask is shown; hideMask replaces it
        // with the same drawable set directly.
        if (maskHand != null) {
            Glide.with(maskHand.getContext())
                    .asGif()
                    .load(ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_mask_hand"))
                    .into(maskHand);
        }
    }

    private void revealMask() {
        // On Lollipop and later the mask grows as a circle from the screen centre, from a radius
        // of a third of the screen width to one of the full screen height, over 500 ms with an
        // accelerating curve; older versions just appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int screenWidth = UIUtils.getScreenWidth();
            int screenHeight = UIUtils.getScreenHeight();

            Animator animator = ViewAnimationUtils.createCircularReveal(maskContainer,
                    screenWidth / 2, screenHeight / 2,
                    screenWidth / 3, screenHeight);
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Hides the mask and sets the hand drawable by resource id, replacing the GIF that showMask
     * loaded.
     */
    private void hideMask() {
        if (maskContainer != null) {
            maskContainer.setVisibility(View.GONE);
        }
        if (maskHand != null) {
            maskHand.setImageResource(ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_mask_hand"));
        }
    }

    /**
     * Counts two seconds on the mask; when it ends, the seconds label is hidden and the close
     * button, which finishes the activity, appears. This timer is started here right after
     * creation.
     */
    private void startMaskCountDown() {
        maskTimer = CountDownUtils.createTimer(2, 1, TimeUnit.SECONDS, new CountDownUtils.OnCountDownTimerListener() {
            @Override
            public void onTick(long secondsLeft) {
                if (maskCountDownText != null) {
                    maskCountDownText.setText(secondsLeft + "s");
                }
            }

            @Override
            public void onFinish() {
                if (maskCountDownText != null) {
                    maskCountDownText.setVisibility(View.GONE);
                }
                if (maskClose != null) {
                    maskClose.setVisibility(View.VISIBLE);
                }
            }
        });
        maskTimer.start();
    }

    /**
     * Binds the nine option slots. When the model supplies options, all slots are hidden and only
     * the first ones up to nine are shown, labelled and made clickable; extra options are dropped.
     * Without options from the model the slots keep their layout state and get no listener.
     */
    private void bindFeedback() {
        feedbackTriangle = findViewByName("v_game_ad_user_feedback_triangle");
        feedbackContainer = findViewByName("v_game_ad_interstitial_game_feedback_container");
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_1"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_2"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_3"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_4"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_5"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_6"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_7"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_8"));
        feedbackOptions.add(findViewByName("v_game_ad_user_feedback_9"));

        // Any option counts as a submission: it sets the flag, thanks the user in a toast and
        // closes the popup; which option was chosen is not recorded.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackSubmitted = true;
                ToastUtils.getInstance().toast("感谢你的反馈！\n我们将为你带来更优质的广告体验");
                hideFeedbackPopup();
            }
        };
        ArrayList<String> feedbackList = adModel.getFeedbackOptions();
        if (feedbackList != null && feedbackList.size() > 0) {
            for (TextView textView : feedbackOptions) {
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
            }
            // Example: five options from the model show slots one to five and leave slots six to
            // nine hidden.
            for (int i = 0; i < feedbackList.size() && i < feedbackOptions.size(); i++) {
                TextView textView = feedbackOptions.get(i);
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(feedbackList.get(i));
                    textView.setOnClickListener(listener);
                }
            }
        }
        // Tapping the popup's backdrop closes it without submitting.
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
     * Opens the feedback popup, or only shows a "feedback already submitted" toast once an option
     * has been chosen.
     */
    private void showFeedbackPopup() {
        if (feedbackSubmitted) {
            ToastUtils.getInstance().toast("您已成功提交反馈，请勿重复提交哦");
            return;
        }
        if (feedbackTriangle != null && feedback != null) {
            int[] feedbackBounds = new int[2];
            feedback.getLocationOnScreen(feedbackBounds);

            // Point the popup's triangle at the feedback button
            ViewGroup.LayoutParams lp = feedbackTriangle.getLayoutParams();
            if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lpp = (ViewGroup.MarginLayoutParams) lp;
                // Screen coordinates are used directly as margins. Example: a button at x 900, y
                // 60 measuring 90 by 45 pixels gives a left margin of 930 and a top margin of 105
                // plus 20dp.
                lpp.leftMargin = feedbackBounds[0] + feedback.getMeasuredWidth() / 3;
                lpp.topMargin = feedbackBounds[1] + feedback.getMeasuredHeight() + UIUtils.dip2Px(20);
                feedbackTriangle.setLayoutParams(lp);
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

}
