/*
 * Stand-in for the 摸摸鱼 (Momoyu) app's ad page "MmyAdActivity": plays a reward video (0, 3) or an
 * interstitial (4, 7) for the game that started it and answers through the GameBinder in its extras:
 * 200 when the player closes it after the reward is earned (reward) or at any time (interstitial),
 * another code when the reward was given up or the request is not valid.
 */
package com.bd.ad.v.game.center.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bd.ad.v.game.center.ad.MomoyuAdHost;
import com.beltaren.buyout.chapterad.remote.binder.ShowBinder;

public class MmyAdActivity extends Activity {
    /** How long a reward video must be watched before the reward is earned. */
    public static final long REWARD_AFTER_MS = 15 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBinder gameBinder;
    private boolean reward;
    private boolean rewarded;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        gameBinder = extras == null ? null : extras.getBinder("GameBinder");
        if (extras == null || !MomoyuAdHost.isKnownRequest(extras.getString("PkgName"), extras.getString("GameAdInfo"))) {
            answerAndFinish(1, "广告请求环境异常");
            return;
        }
        int adType = extras.getInt("AdType", -1);
        if (adType != 0 && adType != 3 && adType != 4 && adType != 7) {
            answerAndFinish(1, "AdType is invalid");
            return;
        }
        reward = adType == 0 || adType == 3;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView ad = new TextView(this);
        ad.setText(reward ? "激励视频广告" : "插屏广告");
        TextView close = new TextView(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        page.addView(ad);
        page.addView(close);
        setContentView(page);
        if (reward) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewarded = true;
                }
            }, REWARD_AFTER_MS);
        }
    }

    /** The player closes the ad. */
    public void close() {
        if (!reward || rewarded) {
            answerAndFinish(200, "success");
        } else {
            answerAndFinish(201, "用户提前关闭广告，未获得奖励");
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void answerAndFinish(int code, String msg) {
        if (!answered) {
            answered = true;
            handler.removeCallbacksAndMessages(null);
            MomoyuAdHost.answer(gameBinder, ShowBinder.TRANSACTION_SHOW_RESULT, code, msg, null);
        }
        finish();
    }
}
