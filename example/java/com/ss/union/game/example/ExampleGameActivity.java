package com.ss.union.game.example;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.v.core.VGameCore;

/**
 * The example game's one Activity: the host's part, which starts the SDK.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("example game started");
        VGameCore.init(this, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String deviceID, String installID, String ssID, String uuID) {
                System.out.println("onInitSuccess deviceID=" + deviceID + " installID=" + installID
                        + " ssID=" + ssID + " uuID=" + uuID);
            }

            @Override
            public void onInitFailed(int errCode, String errMsg) {
                System.out.println("onInitFailed " + errCode + " " + errMsg);
            }
        });
    }
}
