/*
 * Shows a rewarded ad as a static picture page with a 30-second countdown, app details, a feedback
 * menu, an end card and an optional tap-to-download mask. setup sets the layout, then bindViews
 * looks up the views by resource name, bindClickListeners wires the buttons, and bindData fills
 * the views from the AdModel and creates the countdown timer. Each tick goes through
 * updateCountDown, which stores the remaining seconds, reveals the close button, swaps in the end
 * card and reports the reward at zero, then hands off to updateMask. Closing reads that shared
 * remainingSeconds: before zero a retention dialog pauses the timer, afterwards the activity
 * finishes.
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
import com.ss.union.game.sdk.v.vad.ad.permission.AdPermissionActivity;
import com.ss.union.game.sdk.v.vad.ad.reward.retention.RetentionFragment;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.core.reward.BaseRewardPresenter;
import com.ss.union.game.sdk.v.vad.util.AdActionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** 激励图片样式的展示逻辑 */
class RewardPicturePage extends AdShowPresenter {

  // region 常量
  private static final int COUNTDOWN_SECONDS = 30;
  // endregion

  // region 控件
  private ImageView coverImage;
  private View gameHeaderContainer;
  private TextView feedbackButton;
  private View countDownContainer;
  private TextView countDownText;
  /**
   * updateCountDown makes this visible once more than five seconds have elapsed, e.g. from the
   * tick reporting 24 seconds left; its click goes to handleClose through the same listener as
   * maskCloseView.
   */
  private View closeView;
  /**
   * Hidden together with fiveElementsContainer when the countdown reaches zero and the end card is
   * shown.
   */
  private View bottomContainer;
  private ImageView iconImage;
  private TextView nameText;
  private VStarSelectView starView;
  private TextView scoreText;
  private ImageView hotIcon;
  private TextView hotLabel;
  /**
   * Both this and endCardDownload call handleDownload; their label is one of two fixed texts
   * chosen in bindViews by whether the app is already installed.
   */
  private TextView downloadButton;
  private View fiveElementsContainer;
  private TextView developerText;
  private TextView versionText;
  private TextView permissionText;
  private TextView privacyText;
  // 结束卡片
  private View endCardContainer;
  private ImageView endCardIcon;
  private TextView endCardName;
  private TextView endCardIntro;
  private View endCardHotGame;
  private TextView endCardSource;
  private VStarSelectView endCardStarView;
  private TextView endCardDownload;
  private TextView endCardDeveloper;
  private TextView endCardVersion;
  private TextView endCardPermission;
  private TextView endCardPrivacy;
  // 遮罩层
  private View maskContainer;
  /**
   * Shows an animated GIF while the mask is up; hideMask sets the same drawable back as a plain
   * image resource.
   */
  private ImageView maskHand;
  /**
   * Replaces countDownContainer once the main countdown ends and holds the two-second mask
   * countdown text.
   */
  private View maskCountDownContainer;
  private TextView maskCountDownText;
  private View maskCloseView;
  // endregion

  /** 计时器 */
  private CountDownUtils.ITimer countDownTimer;
  /**
   * Created by startMaskCountDown only at the end of the main countdown, so it stays null until
   * then and onDestroy null-checks it.
   */
  private CountDownUtils.ITimer maskTimer;
  /** 剩余时间 */
  private long remainingSeconds = COUNTDOWN_SECONDS;
  /** 反馈相关 */
  private View feedbackTriangle;
  /**
   * Tapping its empty area hides it without marking feedback as submitted, unlike a tap on an
   * option.
   */
  private View feedbackContainer;
  /**
   * Filled in bindFeedback by nine slot lookups in order, so index i matches the i-th option
   * string from the ad model; each entry is null-checked before use.
   */
  private List<TextView> feedbackOptions = new ArrayList<>();
  /** 是否已经反馈过了 */
  private boolean feedbackSubmitted = false;

  /**
   * Nothing happens at start; the main timer is driven by onResume and onPause instead.
   */
  @Override
  public void onStart() {
    // no op
  }

  @Override
  public void onStop() {
    // no op
  }

  /**
   * Only passes its arguments up; views and timers are created later in setup, so no view field
   * can be used before setup runs.
   */
  public RewardPicturePage(
      Activity activity, AdModel ad, BaseRewardPresenter.RewardEventListener rewardEventListener) {
    super(activity, ad, rewardEventListener);
  }

  /**
   * The order matters: the layout has to be set before bindViews can find any view, and bindData
   * fills those views, creates the countdown timer and reports the ad as shown, so it runs last.
   */
  @Override
  public void setup() {
    activity.setContentView(ResourceUtils.getLayoutIdByName("v_activity_ad_reward_picture"));
    bindViews();
    bindClickListeners();
    bindData();
  }

  private void bindViews() {
    coverImage = findViewByName("v_game_ad_reward_cover");
    // header
    gameHeaderContainer = findViewByName("v_game_ad_reward_game_header_container");
    feedbackButton = findViewByName("v_game_ad_reward_game_feed_back");
    countDownContainer = findViewByName("v_game_ad_reward_game_video_count_down_container");
    countDownText = findViewByName("v_game_ad_reward_game_count_down");
    closeView = findViewByName("v_game_ad_reward_game_close");
    // middle
    iconImage = findViewByName("v_game_ad_reward_game_icon");
    nameText = findViewByName("v_game_ad_reward_game_name");
    bottomContainer = findViewByName("v_game_ad_reward_game_bottom_container");
    starView = findViewByName("v_game_ad_reward_game_star");
    scoreText = findViewByName("v_game_ad_reward_game_score");
    hotIcon = findViewByName("v_game_ad_reward_game_hot_icon");
    hotLabel = findViewByName("v_game_ad_reward_game_hot_label");
    downloadButton = findViewByName("v_game_ad_reward_game_download");
    // The same installed check decides both this label and the end-card label further down.
    if (AdActionHelper.isInstalled(adModel)) {
      downloadButton.setText("\u7acb\u5373\u6253\u5f00");
    } else {
      downloadButton.setText("\u7acb\u5373\u4e0b\u8f7d");
    }
    // bottom
    fiveElementsContainer = findViewByName("v_game_ad_reward_game_five_elements_container");
    developerText = findViewByName("v_game_ad_reward_game_developer_name");
    versionText = findViewByName("v_game_ad_reward_game_version_name");
    permissionText = findViewByName("v_game_ad_reward_game_permission");
    privacyText = findViewByName("v_game_ad_reward_game_privacy");
    // end card
    endCardContainer = findViewByName("v_game_ad_reward_game_endcard_container");
    endCardIcon = findViewByName("v_game_ad_reward_game_endcard_icon");
    endCardName = findViewByName("v_game_ad_reward_game_endcard_name");
    endCardIntro = findViewByName("v_game_ad_reward_game_endcard_intro");
    endCardHotGame = findViewByName("v_game_ad_reward_game_endcard_hot_game");
    endCardSource = findViewByName("v_game_ad_reward_game_endcard_source");
    endCardStarView = findViewByName("v_game_ad_reward_game_endcard_star");
    endCardDownload = findViewByName("v_game_ad_reward_game_endcard_download");
    if (AdActionHelper.isInstalled(adModel)) {
      endCardDownload.setText("\u7acb\u5373\u6253\u5f00");
    } else {
      endCardDownload.setText("\u7acb\u5373\u4e0b\u8f7d");
    }
    endCardDeveloper = findViewByName("v_game_ad_reward_game_endcard_developer_name");
    endCardVersion = findViewByName("v_game_ad_reward_game_endcard_version_name");
    endCardPermission = findViewByName("v_game_ad_reward_game_endcard_permission");
    endCardPrivacy = findViewByName("v_game_ad_reward_game_endcard_privacy");
    // mask
    maskContainer = findViewByName("v_game_ad_reward_game_mask_container");
    maskHand = findViewByName("v_game_ad_reward_game_mask_hand");
    maskCountDownContainer = findViewByName("v_game_ad_reward_game_mask_count_down_container");
    maskCountDownText = findViewByName("v_game_ad_reward_game_mask_count_down");
    maskCloseView = findViewByName("v_game_ad_reward_game_mask_close");
    // feedback
    bindFeedback();
  }

  /**
   * One listener instance per action is shared between the main page and the end card or mask, so
   * both copies of a control behave the same; views that were not found are skipped.
   */
  private void bindClickListeners() {
    if (feedbackButton != null) {
      feedbackButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              showFeedback();
            }
          });
    }
    // The header and mask close buttons both route to handleClose, so they follow the same
    // countdown rule.
    View.OnClickListener closeClickListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            handleClose();
          }
        };
    if (closeView != null) {
      closeView.setOnClickListener(closeClickListener);
    }
    if (maskCloseView != null) {
      maskCloseView.setOnClickListener(closeClickListener);
    }
    View.OnClickListener downloadListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            handleDownload();
          }
        };
    if (downloadButton != null) {
      downloadButton.setOnClickListener(downloadListener);
    }
    if (endCardDownload != null) {
      endCardDownload.setOnClickListener(downloadListener);
    }
    View.OnClickListener permissionListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AdPermissionActivity.start(activity, adModel);
          }
        };
    if (permissionText != null) {
      permissionText.setOnClickListener(permissionListener);
    }
    if (endCardPermission != null) {
      endCardPermission.setOnClickListener(permissionListener);
    }
    View.OnClickListener privacyListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AdActionHelper.openUrl(activity, adModel.getPrivacyUrl());
          }
        };
    if (privacyText != null) {
      privacyText.setOnClickListener(privacyListener);
    }
    if (endCardPrivacy != null) {
      endCardPrivacy.setOnClickListener(privacyListener);
    }
  }

  /**
   * Used by both download buttons and by a tap anywhere on the mask; every such tap goes through
   * AdActionHelper and then reports a click, so repeated taps report repeated clicks.
   */
  private void handleDownload() {
    AdActionHelper.openOrDownload(activity, adModel);
    notifyClicked();
  }

  /**
   * Decides by the last remainingSeconds stored by updateCountDown: at zero or below the page just
   * finishes; otherwise the countdown is paused and a retention dialog is shown. Since the field
   * starts at 30, a close before the first tick also goes to the dialog.
   */
  private void handleClose() {
    if (remainingSeconds <= 0) {
      if (activity != null) {
        activity.finish();
      }
    } else {
      if (countDownTimer != null) {
        countDownTimer.pause();
      }
      // Continuing resumes the paused timer; cancelling reports the skip before the activity
      // finishes.
      RetentionFragment.show(
          remainingSeconds,
          new RetentionFragment.RetentionCallback() {
            @Override
            public void onContinue() {
              if (countDownTimer != null) {
                countDownTimer.resume();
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
  }

  /**
   * Fills the main page and the end card from the same ad fields, choosing between a rating layout
   * and a hot-badge layout by the parsed score, then creates the 30-second timer ticking once per
   * second and reports the ad as shown.
   */
  private void bindData() {
    // An empty or null icon URL leaves both icon views untouched.
    if (!TextUtils.isEmpty(adModel.getIconUrl())) {
      if (iconImage != null) {
        Glide.with(iconImage.getContext()).load(adModel.getIconUrl()).dontAnimate().into(iconImage);
      }
      if (endCardIcon != null) {
        Glide.with(endCardIcon.getContext()).load(adModel.getIconUrl()).dontAnimate().into(endCardIcon);
      }
    }
    if (nameText != null) {
      nameText.setText(adModel.getAppName());
    }
    if (endCardName != null) {
      endCardName.setText(adModel.getAppName());
    }
    // The score is counted in half stars: "4.5" gives 9, while an unparsable or missing value, or
    // a small one such as "0.3", gives 0 and takes the badge branch.
    int score = parseScore(adModel.getScore());
    if (score > 0) {
      if (starView != null) {
        starView.setVisibility(View.VISIBLE);
        starView.setSelectHalfStarCount(score);
      }
      if (scoreText != null) {
        scoreText.setVisibility(View.VISIBLE);
        // Shows the raw score string, not the doubled integer.
        scoreText.setText(adModel.getScore());
      }
      if (hotIcon != null) {
        hotIcon.setVisibility(View.GONE);
      }
      if (hotLabel != null) {
        hotLabel.setVisibility(View.GONE);
      }
      if (endCardStarView != null) {
        endCardStarView.setVisibility(View.VISIBLE);
        endCardStarView.setSelectHalfStarCount(score);
      }
      if (endCardSource != null) {
        endCardSource.setVisibility(View.VISIBLE);
        endCardSource.setText(adModel.getScore());
      }
      if (endCardHotGame != null) {
        endCardHotGame.setVisibility(View.GONE);
      }
      // With ratings shown the end-card download button gets a 24dp top margin, the badge branch
      // uses 60dp; either is only applied when its layout params support margins.
      int topMargin = UIUtils.dip2Px(24);
      if (endCardDownload != null) {
        ViewGroup.LayoutParams layoutParams = endCardDownload.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
          ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = topMargin;
          endCardDownload.setLayoutParams(layoutParams);
        }
      }
    } else {
      // A score of 0 or less hides the star views and score texts and shows the hot icon, label
      // and end-card badge instead.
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
      if (endCardHotGame != null) {
        endCardHotGame.setVisibility(View.VISIBLE);
      }
      if (endCardStarView != null) {
        endCardStarView.setVisibility(View.GONE);
      }
      if (endCardSource != null) {
        endCardSource.setVisibility(View.GONE);
      }
      int topMargin = UIUtils.dip2Px(60);
      if (endCardDownload != null) {
        ViewGroup.LayoutParams layoutParams = endCardDownload.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
          ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = topMargin;
          endCardDownload.setLayoutParams(layoutParams);
        }
      }
    }
    // Developer and version strings are built once with a fixed prefix and shared by both pages; a
    // null name would appear as the text "null".
    String developer = "\u5f00\u53d1\u8005\uff1a" + adModel.getDeveloperName();
    if (developerText != null) {
      developerText.setText(developer);
    }
    if (endCardDeveloper != null) {
      endCardDeveloper.setText(developer);
    }
    String version = "\u7248\u672c\u53f7\uff1a" + adModel.getVersionName();
    if (versionText != null) {
      versionText.setText(version);
    }
    if (endCardVersion != null) {
      endCardVersion.setText(version);
    }
    if (endCardIntro != null) {
      endCardIntro.setText(adModel.getDescription());
    }
    if (coverImage != null) {
      Glide.with(coverImage.getContext()).load(adModel.getCoverUrl()).dontAnimate().into(coverImage);
    }
    // Each one-second tick passes the seconds left and the fixed total of 30 to updateCountDown;
    // onFinish does nothing, so all end-of-countdown work depends on a tick reporting zero.
    countDownTimer =
        CountDownUtils.createTimer(
            COUNTDOWN_SECONDS,
            1,
            TimeUnit.SECONDS,
            new CountDownUtils.OnCountDownTimerListener() {
              @Override
              public void onTick(long secondsLeft) {
                updateCountDown(secondsLeft, COUNTDOWN_SECONDS);
              }

              @Override
              public void onFinish() {
                // no op
              }
            });
    notifyShown();
  }

  /**
   * Stores the seconds left in the field handleClose reads, then derives elapsed time. With 30
   * total, 24 left means 6 elapsed, more than 5, so the close button appears; 25 left (5 elapsed)
   * does not show it yet.
   */
  private void updateCountDown(long remainingSeconds, long totalSeconds) {
    this.remainingSeconds = remainingSeconds;
    long durationSeconds = totalSeconds - remainingSeconds;
    if (durationSeconds > 5) {
      if (closeView != null) {
        closeView.setVisibility(View.VISIBLE);
      }
    }
    // While time remains the header shows a countdown text with the seconds left; at zero it shows
    // a fixed completion text, brings up the end card, hides the bottom and detail sections and
    // reports the reward.
    if (remainingSeconds > 0) {
      if (countDownText != null) {
        countDownText.setText(remainingSeconds + "s\u540e\u53ef\u89e3\u9501\u5956\u52b1");
      }
    } else {
      if (countDownText != null) {
        countDownText.setText("\u9886\u53d6\u6210\u529f");
      }
      if (endCardContainer != null) {
        endCardContainer.setVisibility(View.VISIBLE);
      }
      if (bottomContainer != null) {
        bottomContainer.setVisibility(View.GONE);
      }
      if (fiveElementsContainer != null) {
        fiveElementsContainer.setVisibility(View.GONE);
      }
      notifyRewarded();
    }
    // Called on every tick, with finish true only when exactly zero remains.
    updateMask(remainingSeconds, totalSeconds, remainingSeconds == 0);
  }

  /**
   * Only the main timer is resumed; the mask timer is neither paused nor resumed here or in
   * onPause.
   */
  @Override
  public void onResume() {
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

  /**
   * Reports the close first, then cancels whichever timers were created.
   */
  @Override
  public void onDestroy() {
    notifyClosed();
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    if (maskTimer != null) {
      maskTimer.cancel();
    }
  }

  /**
   * Doubles the parsed float and truncates toward zero, so "3.7" gives 7. Any exception, including
   * the one a null string raises, yields 0.
   */
  private int parseScore(String score) {
    float num;
    try {
      num = Float.parseFloat(score);
    } catch (Throwable ignore) {
      return 0;
    }
    return (int) (num * 2);
  }

  /**
   * Does nothing unless the ad enables the mask and the view exists. The mask appears at exactly 5
   * seconds elapsed (25 left) if hidden, disappears at 8 elapsed (22 left) if visible, and is
   * shown again at the end, where the header countdown is swapped for the mask countdown and its
   * two-second timer starts.
   */
  private void updateMask(long remainingSeconds, long totalSeconds, boolean finish) {
    if (!adModel.isShowMask()) {
      return;
    }
    if (maskContainer == null) {
      return;
    }
    long durationSeconds = totalSeconds - remainingSeconds;
    // The visibility checks keep a repeated tick for the same second from showing or hiding the
    // mask twice.
    if (durationSeconds == 5 && maskContainer.getVisibility() == View.GONE) {
      showMask();
    } else if (durationSeconds == 8 && maskContainer.getVisibility() == View.VISIBLE) {
      hideMask();
    } else if (finish) {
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

  /**
   * Does nothing once the activity is gone, destroyed or finishing. Otherwise it makes the mask
   * visible, animates it in, turns a tap anywhere on it into a download, and loads the hand
   * drawable as a GIF.
   */
  private void showMask() {
    if (activity == null
        || activity.isDestroyed()
        || activity.isFinishing()) {
      return;
    }
    if (maskContainer != null) {
      maskContainer.setVisibility(View.VISIBLE);
      revealMask();
      maskContainer.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              handleDownload();
            }
          });
    }
    if (maskHand != null) {
      Glide.with(maskHand.getContext())
          .asGif()
          .load(ResourceUtils.getDrawableIdByName("v_ic_v_game_ad_mask_hand"))
          .into(maskHand);
    }
  }

  /**
   * Circular reveal needs API 21; on older devices the mask simply appears. The circle is centred
   * at half the screen width and height and grows from a third of the width to the full height
   * over 500ms; on a 1080x1920 screen that is centre (540, 960), radius 360 growing to 1920.
   */
  private void revealMask() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int width = UIUtils.getScreenWidth();
      int height = UIUtils.getScreenHeight();
      Animator animator =
          ViewAnimationUtils.createCircularReveal(maskContainer, width / 2, height / 2, width / 3, height);
      animator.setDuration(500L);
      animator.setInterpolator(new AccelerateInterpolator());
      animator.start();
    }
  }

  /**
   * Hides the mask and sets the hand drawable back as a plain image resource instead of the GIF
   * request made in showMask.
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
   * Runs only when the main countdown reaches zero. Ticks show the seconds left on the mask; on
   * finish the text is hidden and the mask close button appears, whose click reaches handleClose
   * with zero remaining and therefore finishes the activity.
   */
  private void startMaskCountDown() {
    maskTimer = CountDownUtils.createTimer(
            2,
            1,
            TimeUnit.SECONDS,
            new CountDownUtils.OnCountDownTimerListener() {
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
                if (maskCloseView != null) {
                  maskCloseView.setVisibility(View.VISIBLE);
                }
              }
            });
    maskTimer.start();
  }

  // region 反馈
  private void bindFeedback() {
    // Collects nine option slots in order; every shown option shares one listener that marks
    // feedback as submitted, shows a fixed toast and hides the menu.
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
    View.OnClickListener onClickListener =
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            feedbackSubmitted = true;
            ToastUtils.getInstance().toast("\u611f\u8c22\u4f60\u7684\u53cd\u9988\uff01\n\u6211\u4eec\u5c06\u4e3a\u4f60\u5e26\u6765\u66f4\u4f18\u8d28\u7684\u5e7f\u544a\u4f53\u9a8c");
            hideFeedback();
          }
        };
    List<String> options = adModel.getFeedbackOptions();
    // With a non-empty option list every slot is hidden first, then the first min(n, 9) are shown
    // with text and listener, so four options leave slots five to nine hidden. A null or empty
    // list leaves the slots as laid out and without listeners.
    if (options != null && options.size() > 0) {
      for (TextView textView : feedbackOptions) {
        if (textView != null) {
          textView.setVisibility(View.GONE);
        }
      }
      for (int i = 0; i < options.size() && i < feedbackOptions.size(); i++) {
        TextView textView = feedbackOptions.get(i);
        if (textView != null) {
          textView.setVisibility(View.VISIBLE);
          textView.setText(options.get(i));
          textView.setOnClickListener(onClickListener);
        }
      }
    }
    if (feedbackContainer != null) {
      feedbackContainer.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // 点击空白处关闭
              hideFeedback();
            }
          });
    }
  }

  /**
   * After one submission it only shows a fixed toast. Otherwise it positions the triangle under
   * the feedback button from its on-screen position: a button at (900, 60) measuring 90x60 gives a
   * left margin of 930 and a top margin of 120 plus 20dp in pixels, then shows the container.
   */
  private void showFeedback() {
    if (feedbackSubmitted) {
      ToastUtils.getInstance().toast("\u60a8\u5df2\u6210\u529f\u63d0\u4ea4\u53cd\u9988\uff0c\u8bf7\u52ff\u91cd\u590d\u63d0\u4ea4\u54e6");
    } else {
      if (feedbackTriangle != null && feedbackButton != null) {
        int[] inScreenXY = new int[2];
        feedbackButton.getLocationOnScreen(inScreenXY);
        ViewGroup.LayoutParams layoutParams = feedbackTriangle.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
          ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin =
              inScreenXY[0] + feedbackButton.getMeasuredWidth() / 3;
          ((ViewGroup.MarginLayoutParams) layoutParams).topMargin =
              inScreenXY[1] + feedbackButton.getMeasuredHeight() + UIUtils.dip2Px(20);
          feedbackTriangle.setLayoutParams(layoutParams);
        }
      }
      if (feedbackContainer != null) {
        feedbackContainer.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Used both by an option tap and by a tap on the container's empty area; it never resets
   * feedbackSubmitted.
   */
  private void hideFeedback() {
    if (feedbackContainer != null) {
      feedbackContainer.setVisibility(View.GONE);
    }
  }
  // endregion
}
