/*
 * Dialog fragment offering retry or exit after the ad SDK fails to initialize. Each button reports
 * its choice through AdEventReporter.reportAdFail and forwards it to the AdInitFailCallback set in
 * newInstance. initView binds the buttons before initListener attaches click handlers. No
 * arguments are read.
 */
package com.ss.union.game.sdk.v.ad.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.v.ad.config.AdLogger;
import com.ss.union.game.sdk.v.ad.event.AdEventReporter;

public class AdInitFailTipsFragment extends BaseFragment<AdInitFailTipsFragment.AdInitFailCallback, BasePresenter> {

    View exitButton;
    View retryButton;

    public static AdInitFailTipsFragment newInstance(AdInitFailCallback callback) {
        AdInitFailTipsFragment fragment = new AdInitFailTipsFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected String getLayoutName() {
        return "v_fragment_ad_init_fail_tips";
    }

    @Override
    protected void initView() {
        // Views are looked up by name, so these strings must match ids in the layout named by
        // getLayoutName.
        exitButton = findViewById("v_fragment_ad_init_fail_tips_exit");
        retryButton = findViewById("v_fragment_ad_init_fail_tips_retry");

    }

    @Override
    protected void initListener() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLogger.log("AdInitFailTipsFragment close");
                AdEventReporter.reportAdFail("close");
                back();
                // The callback may be null, so both handlers check it before calling.
                if (getCallback() != null) {
                    getCallback().onExit();
                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLogger.log("AdInitFailTipsFragment retry init ad");
                AdEventReporter.reportAdFail("retry");
                // Unlike exit, retry calls the callback before back(). The caller's retry work,
                // which in AdService is a new loading dialog and init, therefore starts while this
                // fragment is still up.
                if (getCallback() != null) {
                    getCallback().onRetry();
                }
                back();



            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }


    public interface AdInitFailCallback {
        void onRetry();
        void onExit();
    }
}
