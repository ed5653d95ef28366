/*
 * Contract for looking up a redemption code and for confirming one, with each method delivering
 * its result through the callback passed in.
 */
package com.ss.union.game.sdk.redemptionCode;

import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

public interface IRedemptionCodeService {

  void inquireRedeemCode(String code, LGRedemptionCodeInquireCallback inquireCallback);

  void confirmRedeemCode(String code, LGRedemptionCodeConfirmCallback confirmCallback);
}
