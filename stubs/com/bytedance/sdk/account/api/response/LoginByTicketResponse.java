/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): the answer of a
 * carrier one-key login: the passport session it opens.
 */
package com.bytedance.sdk.account.api.response;

public class LoginByTicketResponse {
    public String ticket;

    public LoginByTicketResponse(String ticket) {
        this.ticket = ticket;
    }
}
