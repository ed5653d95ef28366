/*
 * Stand-in for the ad TNC SDK's network interface, which HttpTncNetwork implements.
 */
package com.bytedance.sdk.adtnc.sdk.inter;

import java.util.Map;

public interface ITNCNetwork {
    String executeGet(ITNCDepend depend, String url, Map<String, String> headers);
}
