/*
 * Stand-in for the ad TNC SDK's dependency interface (the outside SDK that calls HttpTncNetwork).
 */
package com.bytedance.sdk.adtnc.sdk.inter;

import android.content.Context;

public interface ITNCDepend {
    Context getContext();
}
