/*
 * Full-screen activity that hosts one interstitial ad. Callers launch it through start, which
 * stores the listener in a static field and passes the ad model as a serializable extra. onCreate
 * reads the model back, picks a presenter by whether the ad is a video and, for a video, by its
 * orientation, then renders it. Each later lifecycle callback goes to that presenter, and
 * onDestroy clears the shared listener.
 */
package com.ss.union.game.sdk.ad.interstitial.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.union.game.sdk.v.vad.model.AdModel;
import com.ss.union.game.sdk.v.vad.core.interstitial.BaseInterstitialPresenter;

public class VInterstitialAdPortraitActivity extends Activity {
    /**
     * Shared by every instance: a second start before the first activity is destroyed replaces it
     * for both, and onDestroy of either sets it to null.
     */
    private static BaseInterstitialPresenter.InterstitialEventListener callback;
    private AdModel adModel;
    private InterstitialShowPresenter presenter;

    public static void start(Activity activity, AdModel adModel, BaseInterstitialPresenter.InterstitialEventListener listener) {
        callback = listener;
        Intent intent = new Intent(activity, VInterstitialAdPortraitActivity.class);
        intent.putExtra("ad", adModel);
        activity.startActivity(intent);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failing or wrongly typed extra is caught and treated as missing, so the activity
        // reports error 162701201 and finishes instead of crashing.
        try {
            this.adModel = (AdModel) getIntent().getSerializableExtra("ad");
        } catch (Throwable th) {
            th.printStackTrace();
            this.adModel = null;
        }
        if (this.adModel == null) {
            if (callback != null) {
                callback.onShowError("", null, 162701201, "empty ad data");
            }
            finish();
            return;
        }
        // Non-video ads get the picture presenter, and videos get the portrait or landscape
        // presenter according to isPortrait.
        if (!this.adModel.isVideo()) {
            this.presenter = new GameInterstitialPictureAd(this, this.adModel, callback);
        } else if (this.adModel.isPortrait()) {
            this.presenter = new GameInterstitialPortrait(this, this.adModel, callback);
        } else {
            this.presenter = new InterstitialLandscapePage(this, this.adModel, callback);
        }
        if (this.presenter != null) {
            this.presenter.render();
        } else if (callback != null) {
            callback.onShowError("", this.adModel, 162701202, "render fail mModel is null");
            finish();
        } else {
            finish();
        }
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
        if (this.presenter != null) {
            this.presenter.start();
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.resume();
        }
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        if (this.presenter != null) {
            this.presenter.pause();
        }
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
        if (this.presenter != null) {
            this.presenter.stop();
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.destroy();
        }
        callback = null;
    }

    /**
     * Left empty, so the back key neither closes the activity nor reaches the presenter.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
    }
}
