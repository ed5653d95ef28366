package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountDownUtilsTest {

    @Test
    public void idleUntilResumedThenTicksDownToZeroAndFinishes() {
        final List<String> events = new ArrayList<>();
        CountDownUtils.ITimer timer = CountDownUtils.createTimer(3, 1, TimeUnit.SECONDS, new CountDownUtils.OnCountDownTimerListener() {
            @Override
            public void onTick(long remaining) {
                events.add(String.valueOf(remaining));
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[]", events.toString());

        timer.resume();
        shadowOf(Looper.getMainLooper()).idle();
        timer.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[3]", events.toString());

        timer.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[3, 2, 1, 0, finish]", events.toString());
    }
}
