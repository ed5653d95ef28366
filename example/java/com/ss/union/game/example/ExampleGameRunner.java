package com.ss.union.game.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game under Robolectric and prints what comes back (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRunner {

    @Test
    public void run() {
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
    }
}
