package com.ss.union.game.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时：创建后不自动开始，start()/resume() 开始；
 * 在主线程依次回调 onTick(total) ... onTick(1)、onTick(0)，然后 onFinish()
 */
public class CountDownUtils {

    public static ITimer createTimer(long total, long interval, TimeUnit unit, OnCountDownTimerListener listener) {
        return new Timer(total, interval, unit.toMillis(interval), listener);
    }

    public interface ITimer {
        void start();

        void pause();

        void resume();

        void cancel();
    }

    public interface OnCountDownTimerListener {
        void onTick(long remaining);

        void onFinish();
    }

    private static class Timer implements ITimer, Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final long total;
        private final long step;
        private final long intervalMillis;
        private final OnCountDownTimerListener listener;
        private long remaining;
        private boolean started;
        private boolean running;
        private boolean stopped;

        Timer(long total, long step, long intervalMillis, OnCountDownTimerListener listener) {
            this.total = total;
            this.step = step;
            this.intervalMillis = intervalMillis;
            this.listener = listener;
        }

        @Override
        public void start() {
            handler.removeCallbacks(this);
            remaining = total;
            started = true;
            stopped = false;
            running = true;
            handler.post(this);
        }

        @Override
        public void pause() {
            if (running) {
                handler.removeCallbacks(this);
                running = false;
            }
        }

        @Override
        public void resume() {
            if (!started) {
                start();
            } else if (!running && !stopped) {
                running = true;
                handler.postDelayed(this, intervalMillis);
            }
        }

        @Override
        public void cancel() {
            handler.removeCallbacks(this);
            running = false;
            stopped = true;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (listener != null) {
                listener.onTick(remaining);
            }
            if (remaining <= 0) {
                running = false;
                stopped = true;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            remaining = Math.max(0, remaining - step);
            handler.postDelayed(this, intervalMillis);
        }
    }
}
