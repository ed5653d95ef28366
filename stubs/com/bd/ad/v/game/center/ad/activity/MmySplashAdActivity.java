/*
 * Stand-in for the 摸摸鱼 (Momoyu) app's splash ad page "MmySplashAdActivity": shows a splash ad for the game
 * that started it and reports each event through the GameBinder in its extras: 20001 shown, 20000 clicked,
 * 20002 skipped or 20003 closed when its time is up, then always 20004 (back to the game); 21000 when the
 * request is not valid.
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
import com.beltaren.buyout.chapterad.remote.binder.SplashBinder;

public class MmySplashAdActivity extends Activity {
    /** How long the splash ad stays. */
    public static final long SHOW_MS = 5 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBinder gameBinder;
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        gameBinder = extras == null ? null : extras.getBinder("GameBinder");
        if (extras == null || extras.getInt("AdType", -1) != 5
                || !MomoyuAdHost.isKnownRequest(extras.getString("PkgName"), extras.getString("GameAdInfo"))) {
            answer(21000, "广告请求环境异常");
            end();
            return;
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView ad = new TextView(this);
        ad.setText("开屏广告");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(20000, "开屏广告被点击");
            }
        });
        TextView skip = new TextView(this);
        skip.setText("跳过");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
        page.addView(ad);
        page.addView(skip);
        setContentView(page);
        answer(20001, "开屏广告展示");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                answer(20003, "开屏广告关闭");
                end();
            }
        }, SHOW_MS);
    }

    /** The player taps skip. */
    public void skip() {
        if (!ended) {
            answer(20002, "开屏广告跳过");
            end();
        }
    }

    private void answer(int code, String msg) {
        MomoyuAdHost.answer(gameBinder, SplashBinder.TRANSACTION_SPLASH_RESULT, code, msg, null);
    }

    private void end() {
        ended = true;
        handler.removeCallbacksAndMessages(null);
        answer(20004, "");
        finish();
    }
}
