/*
 * Stand-in for the Douyin open SDK (authorize in the Douyin app; not available here): a request to the app.
 */
package com.bytedance.sdk.open.aweme.common.model;

public class BaseReq {
}
