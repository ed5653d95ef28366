package com.ss.union.game.sdk.feedback.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.feedback.view.FeedbackHeaderView;

/**
 * Confirmation page after feedback is submitted, with two ways to reach the record list.
 */
public class LGFeedbackSubmitSuccessFragment extends BaseFragment {

    private static final String KEY_RED_DOT_STATUS = "key_red_dot_status";

    /**
     * hasRedDot decides whether the header's record entry starts with the unread dot.
     */
    public static LGFeedbackSubmitSuccessFragment newInstance(boolean hasRedDot) {
        LGFeedbackSubmitSuccessFragment fragment = new LGFeedbackSubmitSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_RED_DOT_STATUS, hasRedDot);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View containerView;
    private FeedbackHeaderView headerView;
    private View recordView = null;

    private boolean redDotStatus = false;

    @Override
    protected String getLayoutName() {
        return "lg_feedback_fragment_submit_success";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            // Defaults to no dot when there are no arguments. It is read here so it is set before
            // initView uses it.
            redDotStatus = argument.getBoolean(KEY_RED_DOT_STATUS, false);
        }
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    protected String statusBarColor() {
        return "#ffffff";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initView() {
        containerView = findViewById("lg_submit_success_container");
        recordView = findViewById("lg_view_record");
        headerView = (FeedbackHeaderView) findViewById("lg_submit_header");
        headerView.showRecord(redDotStatus);
        fitStatusBar(containerView);
    }

    @Override
    protected void initListener() {
        headerView.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        headerView.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // The header link and the record view in the body both lead to openRecord.
        headerView.listenJumpFeedbackRecord(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecord();
            }
        });
        recordView.setOnClickListener(antiShake(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecord();
            }
        }));
    }

    private void openRecord() {
        // 先去掉红点
        headerView.showRecordRedDot(false);
        navigation(LGFeedbackRecordFragment.newInstance());
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {

    }
}
