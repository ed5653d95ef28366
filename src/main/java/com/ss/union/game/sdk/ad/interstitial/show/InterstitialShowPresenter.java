/*
 * Base for presenters that draw an interstitial ad inside a host activity and report what happens
 * to a listener. The host calls render, then start, resume, pause, stop and destroy as the
 * activity moves through those states. Subclasses call the protected notify methods to pass events
 * on, each with the same ad model and an empty first argument. They use the view lookups to find
 * widgets in the host's layout.
 */
package com.ss.union.game.sdk.ad.interstitial.show;

import android.app.Activity;
import android.view.View;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.core.interstitial.BaseInterstitialPresenter;

abstract class InterstitialShowPresenter {
    protected Activity activity;
    protected AdModel adModel;
    /**
     * May be null, in which case every notify method does nothing.
     */
    protected BaseInterstitialPresenter.InterstitialEventListener callback;

    public abstract void destroy();

    public abstract void pause();

    public abstract void render();

    public abstract void resume();

    public abstract void start();

    public abstract void stop();

    public InterstitialShowPresenter(Activity activity, AdModel adModel, BaseInterstitialPresenter.InterstitialEventListener callback) {
        this.activity = activity;
        this.adModel = adModel;
        this.callback = callback;
    }

    protected void notifyShow() {
        if (this.callback != null) {
            this.callback.onShown("", this.adModel);
        }
    }

    protected void notifyClick() {
        if (this.callback != null) {
            this.callback.onClicked("", this.adModel);
        }
    }

    protected void notifyShowError(int code, String msg) {
        if (this.callback != null) {
            this.callback.onShowError("", this.adModel, code, msg);
        }
    }

    protected void notifyClose() {
        if (this.callback != null) {
            this.callback.onClosed("", this.adModel);
        }
    }

    protected void notifyComplete() {
        if (this.callback != null) {
            this.callback.onCompleted("", this.adModel);
        }
    }

    /**
     * A skip reaches the listener as onDismissed, not as onClosed.
     */
    protected void notifySkip() {
        if (this.callback != null) {
            this.callback.onDismissed("", this.adModel);
        }
    }

    protected void notifyAdError(int code, String msg) {
        if (this.callback != null) {
            this.callback.onAdError("", this.adModel, code, msg);
        }
    }

    /**
     * Turns a resource name into an id through ResourceUtils, then looks it up as findViewWithId
     * does. The caller picks T, so a view of the wrong type fails with a cast error where the
     * result is assigned.
     */
    protected <T extends View> T findViewByName(String name) {
        return findViewWithId(ResourceUtils.getIdByName(name));
    }

    protected <T extends View> T findViewWithId(int id) {
        if (this.activity == null) {
            return null;
        }
        return this.activity.findViewById(id);
    }
}
