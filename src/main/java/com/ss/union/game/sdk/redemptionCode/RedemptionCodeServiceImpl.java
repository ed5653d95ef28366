/*
 * Lazily created singleton that validates redemption-code calls before handing them to
 * RedemptionCodeRequest. Both public methods check, in the same order, for a callback, an
 * initialised SDK with an application context, a non-empty code and a logged-in user. After the
 * callback check, the first failing check reports its numeric code to RedemptionCodeReporter and
 * passes the same code to the caller. When all checks pass, a wrapping callback logs each network
 * result, reports failures and confirm successes, and forwards the result unchanged to the caller.
 */
package com.ss.union.game.sdk.redemptionCode;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;
import com.ss.union.game.sdk.redemptionCode.report.RedemptionCodeReporter;
import com.ss.union.game.sdk.redemptionCode.request.RedemptionCodeRequest;
import com.ss.union.game.sdk.v.core.VGameCore;

public class RedemptionCodeServiceImpl implements IRedemptionCodeService {

  private static final String TAG = "RedemptionCodeServiceImpl";

  private static IRedemptionCodeService instance;

  private RedemptionCodeServiceImpl() {
  }

  public static IRedemptionCodeService getInstance() {
    // The first null check skips locking once the instance exists; the second, under the class
    // lock, keeps two threads that both saw null from each creating one.
    if (instance == null) {
      synchronized (RedemptionCodeServiceImpl.class) {
        if (instance == null) {
          instance = new RedemptionCodeServiceImpl();
        }
      }
    }
    return instance;
  }

  @Override
  public void inquireRedeemCode(
      String code,
      final LGRedemptionCodeInquireCallback callback) {
    LogUtils.commonLog("inquireRedeemCode");
    // With no callback there is nowhere to deliver a result, so the call only logs and returns,
    // reporting nothing.
    if (callback == null) {
      LogUtils.log(TAG, "inquireRedeemCode called failed : no callback object");
      return;
    }
    Context context = GlobalApplicationUtils.getContext();
    // Code -204 covers both an SDK that has not finished initialising and a missing application
    // context.
    if (!VGameCore.isSdkInitSuccess() || context == null) {
      RedemptionCodeReporter.onInquireFail(-204);
      callback.onFail(-204, "SDK\u8fd8\u672a\u521d\u59cb\u5316\u5b8c\u6210");
      return;
    }

    if (TextUtils.isEmpty(code)) {
      RedemptionCodeReporter.onInquireFail(3);
      callback.onFail(3, "\u7a7a\u7684\u5151\u6362\u7801");
      return;
    }

    // The request sends the logged-in user's token and open id, so an anonymous user stops here
    // with code 2 before any network call.
    if (!LGAccountDataUtil.isLogined()) {
      RedemptionCodeReporter.onInquireFail(2);
      callback.onFail(2, "\u7528\u6237\u6ca1\u6709\u767b\u5f55");
      return;
    }

    RedemptionCodeRequest.inquireCode(
        code,
        new LGRedemptionCodeInquireCallback() {
          @Override
          public void onSuccess(String code) {
            LogUtils.log("inquireRedeemCode success: " + code);
            callback.onSuccess(code);
          }

          @Override
          public void onFail(int code, String msg) {
            LogUtils.log("inquireRedeemCode fail: code= " + code + " msg= " + msg);
            // Network-layer failures, including code 4 for a rejected signature, are reported with
            // their own code before being forwarded.
            RedemptionCodeReporter.onInquireFail(code);
            callback.onFail(code, msg);
          }
        });
    // The request event is recorded once inquireCode returns, whatever the eventual result.
    RedemptionCodeReporter.onInquireRequest();
  }

  @Override
  public void confirmRedeemCode(
      String code,
      final LGRedemptionCodeConfirmCallback callback) {
    LogUtils.commonLog("confirmRedeemCode");
    if (callback == null) {
      LogUtils.log(TAG, "confirmRedeemCode called failed : no callback object");
      return;
    }
    Context context = GlobalApplicationUtils.getContext();
    if (!VGameCore.isSdkInitSuccess() || context == null) {
      RedemptionCodeReporter.onConfirmFail(-204);
      callback.onFail(-204, "SDK\u8fd8\u672a\u521d\u59cb\u5316\u5b8c\u6210");
      return;
    }

    if (TextUtils.isEmpty(code)) {
      RedemptionCodeReporter.onConfirmFail(3);
      callback.onFail(3, "\u7a7a\u7684\u5151\u6362\u7801");
      return;
    }

    if (!LGAccountDataUtil.isLogined()) {
      RedemptionCodeReporter.onConfirmFail(2);
      callback.onFail(2, "\u7528\u6237\u6ca1\u6709\u767b\u5f55");
      return;
    }

    RedemptionCodeRequest.confirmCode(
        code,
        new LGRedemptionCodeConfirmCallback() {
          @Override
          public void onSuccess(String msg) {
            LogUtils.log("confirmRedeemCode success");
            RedemptionCodeReporter.onConfirmSuccess();
            callback.onSuccess(msg);
          }

          @Override
          public void onFail(int code, String msg) {
            LogUtils.log("confirmRedeemCode fail: code= " + code + " msg= " + msg);
            RedemptionCodeReporter.onConfirmFail(code);
            callback.onFail(code, msg);
          }
        });
  }
}
