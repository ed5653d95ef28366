/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): the callback of
 * one passport API call.
 */
package com.bytedance.sdk.account.api.call;

public abstract class AbsApiCall<T> {
    public abstract void onResponse(T response);
}
