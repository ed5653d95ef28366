/*
 * Stand-in for the carrier one-key login platform (China Mobile / Unicom / Telecom, reached through the
 * passport SDK; not available here): an error answer.
 */
package com.bytedance.sdk.account.platform.base;

public class AuthorizeErrorResponse {
    public String platformErrorCode;
    public String platformErrorMsg;

    public AuthorizeErrorResponse(String code, String msg) {
        platformErrorCode = code;
        platformErrorMsg = msg;
    }
}
