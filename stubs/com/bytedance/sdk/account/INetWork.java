/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): the network the
 * host gives the passport SDK through TTAccountConfig.
 */
package com.bytedance.sdk.account;

import android.content.Context;

import java.util.Map;

public interface INetWork {
    String executeGet(int timeout, String url) throws Exception;

    String executePost(int timeout, String url, Map<String, String> params) throws Exception;

    int checkResponseException(Context context, Throwable throwable);
}
