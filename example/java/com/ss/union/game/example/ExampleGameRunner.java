package com.ss.union.game.example;

import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.standin.server.StandInServer;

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
    public void run() throws Exception {
        StandInServer.start(LGUris.getCurrentDomain());
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
    }
}
