/*
 * Dialog fragment shown when a reward video ends without a reward, asking whether to watch another
 * ad or give the reward up. The choice is reported to AdEventReporter.reportGiveUpReward as nextad
 * or giveup, then forwarded to the AdReplayCallback set in newInstance.
 */
package com.ss.union.game.sdk.v.ad.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.v.ad.config.AdLogger;
import com.ss.union.game.sdk.v.ad.event.AdEventReporter;

public class AdReplayTipsFragment extends BaseFragment<AdReplayTipsFragment.AdReplayCallback, BasePresenter> {

    View exitButton;
    View retryButton;

    public static AdReplayTipsFragment newInstance(AdReplayCallback callback) {
        AdReplayTipsFragment fragment = new AdReplayTipsFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected String getLayoutName() {
        return "v_fragment_ad_replay_tips";
    }

    @Override
    protected void initView() {
        exitButton = findViewById("v_fragment_ad_replay_exit");
        retryButton = findViewById("v_fragment_ad_replay_retry");

    }

    @Override
    protected void initListener() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLogger.log("AdReplayTipsFragment close");
                AdEventReporter.reportGiveUpReward("giveup");
                back();
                if (getCallback() != null) {
                    getCallback().onExit();
                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLogger.log("AdReplayTipsFragment retry init ad");
                AdEventReporter.reportGiveUpReward("nextad");
                // Both buttons call back() before the callback, so a retry's new ad request starts
                // after this fragment has been closed.
                back();
                // The callback may be null, so both handlers check it first.
                if (getCallback() != null) {
                    getCallback().onRetry();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }


    public interface AdReplayCallback {
        void onRetry();
        void onExit();
    }
}
