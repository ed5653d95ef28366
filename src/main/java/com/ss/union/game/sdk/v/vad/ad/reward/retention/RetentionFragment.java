/*
 * A dialog fragment that asks whether to give up a reward ad and shows how many seconds are left.
 * show stores the time in the arguments under "time" and the callback on the fragment, then
 * displays the fragment without animation. initArgument rejects the fragment unless that time is
 * positive. Each button tells the callback first, then closes the fragment with back.
 */
package com.ss.union.game.sdk.v.vad.ad.reward.retention;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;

/**
 * 激励留存
 */
public class RetentionFragment extends BaseFragment<RetentionFragment.RetentionCallback, BasePresenter> {

    private TextView hintText;
    private View continueButton;
    private View cancelButton;
    private View closeButton;

    /**
     * Seconds left, taken from the "time" argument; it stays 0 without a bundle and becomes -1
     * when the key is missing, and initArgument rejects both.
     */
    private long seconds;

    public static void show(long time, RetentionCallback callback) {
        RetentionFragment fragment = new RetentionFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("time", time);
        fragment.setArguments(arguments);
        fragment.setCallback(callback);
        new OperationBuilder(fragment).animation(OperationBuilder.Animation.NONE).show();
    }


    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            seconds = bundle.getLong("time", -1);
        }
        // For example, show(5, cb) sets seconds to 5 and returns true, while show(0, cb) returns
        // false.
        return seconds > 0;
    }

    @Override
    protected String getLayoutName() {
        return "v_fragment_ad_reward_retention";
    }

    @Override
    protected void initView() {
        hintText = findViewById("v_game_ad_reward_retention_hint");
        continueButton = findViewById("v_game_ad_reward_retention_continue");
        cancelButton = findViewById("v_game_ad_reward_retention_cancel");
        closeButton = findViewById("v_game_ad_reward_retention_close");
    }

    /**
     * There is nothing to load, since every value comes from the arguments read in initArgument.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {

        if (hintText != null) {
            // With seconds set to 5, the first line of the hint contains "5s", and the second line
            // asks the user to confirm giving up.
            hintText.setText("再看" + seconds + "s奖励就到手啦\n确定放弃吗？");
        }

    }

    @Override
    protected void initListener() {
        if (continueButton != null) {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCallback() != null) {
                        getCallback().onContinue();
                    }
                    // The callback runs before back() closes the fragment, so it sees the fragment
                    // still showing.
                    back();
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCallback() != null) {
                        getCallback().onCancel();
                    }
                    back();
                }
            });
        }

        // The close button reports onContinue, just like the continue button; only the cancel
        // button reports onCancel.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCallback() != null) {
                        getCallback().onContinue();
                    }
                    back();
                }
            });
        }
    }

    public interface RetentionCallback {

        void onContinue();

        void onCancel();
    }
}
