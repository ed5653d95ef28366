package com.ss.union.game.example;

import android.app.Activity;
import android.os.Bundle;

/**
 * The example game's one Activity: the host's part, which starts the SDK.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("example game started");
    }
}
