package com.ss.union.game.example;

import android.os.Looper;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.standin.server.PayEndpoints;
import com.ss.union.game.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric and prints what comes back (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRunner {

    @Test
    public void run() throws Exception {
        startServer();
        // -Dmomoyu=device: the 摸摸鱼 app is on the phone; -Dmomoyu=app: the game runs inside its environment
        String momoyu = System.getProperty("momoyu");
        if (momoyu != null) {
            MomoyuInstaller.install(RuntimeEnvironment.getApplication(), "app".equals(momoyu));
        }
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // let the SDK's init run its course (its callbacks come on the main thread) for up to 10 s
        for (int i = 0; i < 500 && !VGameCore.isSdkInitSuccess(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in server at the game's lg_server_domain; its pay server knows the key issued the game (app id 300001). */
    public static StandInServer startServer() throws IOException {
        PayEndpoints.setPayKey("300001", ResourceUtils.getString(RuntimeEnvironment.getApplication(), "lg_pay_key", null));
        return StandInServer.start(LGUris.getCurrentDomain());
    }
}
