/*
 * Base class for the pages that draw a reward ad inside an activity. It holds the activity, the ad
 * and the event listener. Each notify method passes one show event to the listener, with an empty
 * first argument and the held ad, and does nothing when no listener is set. The host activity
 * builds a subclass, calls setup once, then passes each of its own lifecycle calls to the matching
 * abstract method.
 */
package com.ss.union.game.sdk.video.ad.reward.show;

import android.app.Activity;
import android.view.View;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.core.reward.BaseRewardPresenter.RewardEventListener;

abstract class AdShowPresenter {
    protected Activity activity;
    protected AdModel adModel;
    protected RewardEventListener listener;

    public AdShowPresenter(Activity activity, AdModel adModel, RewardEventListener listener) {
        this.activity = activity;
        this.adModel = adModel;
        this.listener = listener;
    }

    protected void notifyShown() {
        if (listener != null) {
            listener.onShown("", adModel);
        }
    }

    protected void notifyClosed() {
        if (listener != null) {
            listener.onClosed("", adModel);
        }
    }

    protected void notifyShowError(int code, String message) {
        if (listener != null) {
            listener.onShowError("", adModel, code, message);
        }
    }

    protected void notifyClicked() {
        if (listener != null) {
            listener.onClicked("", adModel);
        }

    }

    protected void notifyCompleted() {
        if (listener != null) {
            listener.onCompleted("", adModel);
        }
    }

    protected void notifySkipped() {
        if (listener != null) {
            listener.onSkipped("", adModel);
        }
    }

    protected void notifyRewarded() {
        if (listener != null) {
            listener.onRewarded("", adModel);
        }

    }


    protected void notifyAdError(int code, String message) {
        if (listener != null) {
            listener.onAdError("", adModel, code, message);
        }

    }


    /**
     * Finds a view by resource name in the activity's content view, returning null when the
     * activity is null. The return type is inferred from the caller's assignment, so asking for
     * the wrong view type fails with a ClassCastException at the caller.
     */
    protected <T extends View> T findViewByName(String name) {
        return findView(ResourceUtils.getIdByName(name));
    }

    protected <T extends View> T findView(int id) {
        if (activity == null) {
            return null;
        }
        return activity.findViewById(id);
    }


    /**
     * Called once by the host after construction and before any lifecycle method.
     */
    public abstract void setup();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

}
