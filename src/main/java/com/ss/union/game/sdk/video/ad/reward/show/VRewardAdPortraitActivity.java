/*
 * Full-screen host that shows a reward ad. start keeps the event listener in a static field shared
 * by all instances and passes the ad as a serializable extra. onCreate chooses a page: a portrait
 * or landscape video page for a video ad, and a picture page otherwise. It then passes every
 * lifecycle call to that page. A missing ad is reported as a show error and closes the activity.
 */
package com.ss.union.game.sdk.video.ad.reward.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.core.reward.BaseRewardPresenter.RewardEventListener;

public class VRewardAdPortraitActivity extends Activity {

    /**
     * Static, so a second start replaces the listener for any instance still running; onDestroy
     * sets it back to null.
     */
    private static RewardEventListener listener = null;
    private AdModel adModel;
    private AdShowPresenter presenter;

    public static void start(Activity activity, AdModel adModel, RewardEventListener eventListener) {
        listener = eventListener;
        Intent intent = new Intent(activity, VRewardAdPortraitActivity.class);
        intent.putExtra("ad", adModel);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The read is wrapped so that a failure to read or cast the extra is treated like a
        // missing ad.
        try {
            adModel = (AdModel) getIntent().getSerializableExtra("ad");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            adModel = null;
        }

        // Without an ad, the listener gets a show error with a null ad and the activity finishes;
        // the return skips building a page.
        if (adModel == null) {
            if (listener != null) {
                listener.onShowError("", null, 162701201, "empty ad data");
            }
            finish();
            return;
        }
        if (adModel.isVideo()) {
            if (adModel.isPortrait()) {
                presenter = new PortraitRewardVideoPage(this, adModel, listener);
            } else {
                presenter = new RewardAdLandscapePage(this, adModel, listener);
            }
        } else {
            //渲染图片广告
            presenter = new RewardPicturePage(this, adModel, listener);
        }


        if (presenter != null) {
            presenter.setup();
        } else {
            if (listener != null) {
                listener.onShowError("", adModel, 162701202, "render fail mModel is null");
            }
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Cleared here so that a later start must supply its own listener.
        listener = null;
    }

    /**
     * Empty on purpose: the back key does nothing while the ad is showing.
     */
    @Override
    public void onBackPressed() {
    }

}
