/*
 * Callback for a redemption code confirmation, reporting a success message or an error code with
 * tip text.
 */
package com.ss.union.game.sdk.redemptionCode.callback;

public interface LGRedemptionCodeConfirmCallback {
    void onFail(int errCode, String errTip);

    void onSuccess(String message);
}
