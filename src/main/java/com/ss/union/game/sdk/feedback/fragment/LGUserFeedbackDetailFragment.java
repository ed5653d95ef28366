/*
 * Shows one feedback thread's messages and lets the user rate the thread as helpful or unhelpful,
 * or leave a further message. initData reads the thread id from the arguments, and loadData then
 * calls loadDetail. loadDetail either shows the no-network card or fetches the thread. On success
 * it fills the list adapter, jumps to the first unread message and restores the rating buttons.
 * Rating clicks share a two-second throttle, update the buttons at once and then send the rating.
 * The leave-message dialog is given reloadTask, so leaving a message triggers a reload that ends
 * on the last row.
 */
package com.ss.union.game.sdk.feedback.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.view.NoNetWorkCard;
import com.ss.union.game.sdk.feedback.adapter.FeedbackDetailAdapter;
import com.ss.union.game.sdk.feedback.net.FeedbackApi;
import com.ss.union.game.sdk.feedback.net.ResultCallback;
import com.ss.union.game.sdk.feedback.module.FeedbackDetail;
import com.ss.union.game.sdk.feedback.view.FeedbackHeaderView;

public class LGUserFeedbackDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String logTag = "Feedback";
    private View rootView;
    private FeedbackHeaderView headerView;
    private ListView detailList;
    private LinearLayout thumbUpLayout;
    private ImageView thumbUpImage;
    private LinearLayout thumbDownLayout;
    private ImageView thumbDownImage;
    private TextView leaveMessageView;
    private NoNetWorkCard noNetworkCard;
    private LinearLayout mainContainer;
    private LinearLayout toolsLayout;
    /**
     * Thread to show. It is -1 when the arguments lack the key, and stays 0 when there are no
     * arguments at all.
     */
    private long feedbackId;
    private FeedbackDetailAdapter adapter;
    /**
     * Time of the last accepted rating click. Both thumb buttons share it, so one two-second
     * window covers them together.
     */
    private long lastClickTime = 0L;

    /**
     * Argument key under which callers put the thread id as a long.
     */
    public static final String feedbackIdKey = "key_feedback_id";


    public static LGUserFeedbackDetailFragment newInstance(Bundle bundle) {
        final LGUserFeedbackDetailFragment fragment = new LGUserFeedbackDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_user_feedback_detail";
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected String statusBarColor() {
        return "#FFFFFF";
    }

    @Override
    protected void initView() {
        rootView = findViewById("lg_feedback_detail_root_view");
        headerView = (FeedbackHeaderView) findViewById("lg_feedback_header_view");
        detailList = (ListView) findViewById("user_feedback_detail_list_view");
        thumbUpLayout = (LinearLayout) findViewById("user_feedback_detail_thumb_up_layout");
        thumbUpImage = (ImageView) findViewById("user_feedback_detail_thumb_up_image");
        thumbDownLayout = (LinearLayout) findViewById("user_feedback_detail_thumb_down_layout");
        thumbDownImage = (ImageView) findViewById("user_feedback_detail_thumb_down_image");
        leaveMessageView = (TextView) findViewById("user_feedback_detail_leave_a_message");
        noNetworkCard = (NoNetWorkCard) findViewById("lg_feedback_card_no_network");
        mainContainer = (LinearLayout) findViewById("lg_feedback_detail_main_container");
        toolsLayout = (LinearLayout) findViewById("lg_feedback_detail_tools_layout");
        fitStatusBar(rootView);
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            feedbackId = arguments.getLong(feedbackIdKey, -1L);
        }
    }

    @Override
    protected void initListener() {
        headerView.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        headerView.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // The two thumbs and the message link all reach onClick through AntiShakeClickListener,
        // and onClick throttles the two thumbs again with isClickAllowed.
        thumbUpLayout.setOnClickListener(new AntiShakeClickListener(this));
        thumbDownLayout.setOnClickListener(new AntiShakeClickListener(this));
        leaveMessageView.setOnClickListener(new AntiShakeClickListener(this));

        noNetworkCard.listenRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through the same network check, so the card stays visible while the
                // network is still down.
                loadDetail(false);
            }
        });
    }

    @Override
    protected void loadData() {
        loadDetail(false);
    }

    /**
     * scrollToEnd is true only when called from reloadTask, after a message was left. The first
     * load and the retry button pass false.
     */
    private void loadDetail(final boolean scrollToEnd) {
        // Without network no request is sent and the loading indicator is never shown. The card's
        // retry button runs this method again.
        if (!NetworkUtils.isNetworkAvailable()) {
            noNetworkCard.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
            return;
        } else {
            noNetworkCard.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
        }
        showLoading();
        FeedbackApi.fetchThreadDetail(feedbackId, new ResultCallback<FeedbackDetail>() {
            @Override
            public void onError(int code, String message) {
                LogUtils.log(logTag, "code = " + code + "---message = " + message);
                // Tools are hidden on error so the user cannot rate or reply to a thread that
                // failed to load. A later success shows them again in updateThumbState.
                toolsLayout.setVisibility(View.GONE);
                ToastUtils.getInstance().toast(message);
                // hideLoading runs in both callbacks, matching the showLoading call made before
                // the request.
                hideLoading();
            }

            @Override
            public void onSuccess(FeedbackDetail result) {
                showDetail(scrollToEnd, result);
                updateThumbState(result);
                hideLoading();
            }
        });
    }

    /**
     * Given to the leave-message dialog. It reloads with scrollToEnd set, so the refreshed list
     * ends on the newest row.
     */
    public Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            loadDetail(true);
        }
    };

    /**
     * The jump to the last row comes after the unread jump, so on a reload the last row wins.
     */
    private void showDetail(boolean scrollToEnd, FeedbackDetail detail) {
        updateAdapter(detail);
        scrollToUnreadReply(adapter, detail);
        if (scrollToEnd) {
            detailList.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * The adapter is created on the first successful load and only receives new detail after that,
     * so the list keeps one adapter across reloads.
     */
    private void updateAdapter(FeedbackDetail detail) {
        if (adapter == null) {
            adapter = new FeedbackDetailAdapter(detail);
            detailList.setAdapter(adapter);
        } else {
            adapter.setDetail(detail);
        }
    }

    /**
     * Finds the first message flagged unread and selects list row index plus one. For example,
     * messages [read, read, unread] select row 3. Position 0 means no unread message, because a
     * match never yields 0. In that case nothing is selected and no highlight clearing is
     * scheduled. Otherwise highlights are cleared 2000 ms later.
     */
    private void scrollToUnreadReply(final FeedbackDetailAdapter adapter, FeedbackDetail detail) {
        int position = 0;
        if (detail.messages != null) {
            for (int i = 0; i < detail.messages.size(); i++) {
                if (detail.messages.get(i).unread) {
                    position = i + 1;
                    break;
                }
            }
        }
        if (position == 0) {
            return;
        }
        detailList.setSelection(position);
        detailList.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.clearHighlights();
            }
        }, 2000L);
    }

    private void updateThumbState(FeedbackDetail detail) {
        // Runs only after a successful load. Each selected state disables the chosen button so the
        // same rating cannot be sent twice, while the other button stays enabled so the user can
        // switch.
        toolsLayout.setVisibility(View.VISIBLE);
        // 1: thumb up selected, 2: thumb down selected, otherwise none
        switch (detail.rating) {
            case 1:
                showThumbUpSelected();
                break;
            case 2:
                showThumbDownSelected();
                break;
            default:
                showNoneSelected();
                break;
        }
    }

    /**
     * Accepts a click only if at least 2000 ms have passed since the last accepted one. Rejected
     * clicks leave the timestamp unchanged. For example, a click at 10000 is accepted, one at
     * 11500 is rejected, and one at 12000 is accepted.
     */
    private boolean isClickAllowed() {
        long current = System.currentTimeMillis();
        if (current - lastClickTime < 2000L) {
            return false;
        }
        lastClickTime = current;
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == thumbUpLayout) {
            if (isClickAllowed()) {
                rateHelpful();
            } else {
                ToastUtils.getInstance().toast(ResourceUtils.getString("lg_common_operating_frequency"));
            }
        } else if (v == thumbDownLayout) {
            if (isClickAllowed()) {
                rateUnhelpful();
            } else {
                ToastUtils.getInstance().toast(ResourceUtils.getString("lg_common_operating_frequency"));
            }
        } else if (v == leaveMessageView) {
            // Opening the leave-message dialog is not throttled by isClickAllowed.
            LGFeedbackLeaveMessageFragment.showLeaveMessageDialog(feedbackId, reloadTask);
        }
    }

    private void rateHelpful() {
        // With no network, neither the buttons nor the server rating change.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("error_no_network"));
            return;
        }
        // The buttons and the thanks toast update before the request is sent. Neither request
        // callback changes them afterwards.
        showThumbUpSelected();
        ToastUtils.getInstance().toast(ResourceUtils.getString("lg_feedback_thanks"));
        sendThumbRating(true);
    }

    private void rateUnhelpful() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("error_no_network"));
            return;
        }
        showThumbDownSelected();
        ToastUtils.getInstance().toast(ResourceUtils.getString("lg_feedback_thanks"));
        sendThumbRating(false);
    }

    private void showThumbUpSelected() {
        thumbUpImage.setImageResource(ResourceUtils.getDrawableIdByName("lg_thumb_up_light"));
        thumbDownImage.setImageResource(ResourceUtils.getDrawableIdByName("lg_thumb_down_gray"));
        thumbUpLayout.setEnabled(false);
        thumbDownLayout.setEnabled(true);
    }

    private void showThumbDownSelected() {
        thumbDownImage.setImageResource(ResourceUtils.getDrawableIdByName("lg_thumb_down_light"));
        thumbUpImage.setImageResource(ResourceUtils.getDrawableIdByName("lg_thumb_up_gray"));
        thumbUpLayout.setEnabled(true);
        thumbDownLayout.setEnabled(false);
    }

    private void showNoneSelected() {
        thumbUpImage.setImageResource(ResourceUtils.getDrawableIdByName("lg_thumb_up_gray"));
        thumbDownImage.setImageResource(ResourceUtils.getDrawableIdByName("lg_thumb_down_gray"));
        thumbUpLayout.setEnabled(true);
        thumbDownLayout.setEnabled(true);
    }

    /**
     * isSatisfied true means thumb up. The result and any error are ignored, so the buttons keep
     * the state set by the click.
     */
    private void sendThumbRating(boolean isSatisfied) {
        FeedbackApi.markThreadHelpful(feedbackId, isSatisfied, new ResultCallback<Boolean>() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
    }
}
