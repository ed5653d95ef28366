/*
 * Stand-in for the captcha SDK's (bdturing) JS-bridge message: the JSON parameters the page sent.
 */
package com.bytedance.bdturing.verify;

public class JsBridgeMessage {
    public String params;
}
