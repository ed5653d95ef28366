/*
 * Sends the inquire and confirm calls as POST requests carrying the app id, package name, login
 * token, open id and code, and checks that the server's reply is signed before passing anything
 * on. Both methods share the same response handling. A network error forwards the transport's code
 * and message. A success is accepted only when verifySign rebuilds the fields under data.code into
 * a string, hashes it with HMAC-MD5 keyed by the login token, and matches data.sign. A reply that
 * fails this check, or has no data object, ends in failure code 4.
 */
package com.ss.union.game.sdk.redemptionCode.request;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.HMacMD5;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedemptionCodeRequest {

  /**
   * 查询兑换码
   *
   * @param code 兑换码
   * @param callback 结果回调
   */
  public static void inquireCode(
      final String code, final LGRedemptionCodeInquireCallback callback) {
    // Token and open id are read here when the request is built, while verifySign reads the login
    // token again when the reply arrives; if the token changes in between, the key differs from
    // the token sent here.
    CoreNetClient.post(RedemptionCodeUrls.inquire)
        .param("app_id", AppIdManager.lgAppID())
        .param("package", DeviceUtils.getAppPackageName())
        .param("token", LGAccountDataUtil.getLoginToken())
        .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
        .param("code", code)
        .api(
            new ICoreNetCallback() {
              @Override
              public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleError((ACoreRequestPost) request, response);
              }

              @Override
              public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleSuccess((ACoreRequestPost) request, response);
              }

              public void handleError(
                  ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                // Base handling runs first; the caller then gets the transport's own code and
                // message rather than a redemption-specific code.
                super.onNetError(request, response);
                if (callback != null) {
                  callback.onFail(response.code(), response.message());
                }
              }

              public void handleSuccess(
                  ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (callback != null) {
                  // The signature is checked before data is read, so a reply that does not verify
                  // never reaches onSuccess.
                  if (verifySign(response.data)) {
                    JSONObject data = response.data.optJSONObject("data");
                    if (data != null) {
                      // 返回兑换码详情字符串
                      String detailsStr = data.optString("code", "");
                      callback.onSuccess(detailsStr);
                    } else {
                      callback.onFail(4, "\u7b7e\u540d\u89e3\u6790\u5931\u8d25");
                    }
                  } else {
                    callback.onFail(4, "\u7b7e\u540d\u89e3\u6790\u5931\u8d25");
                  }
                }
              }
            });
  }

  /**
   * 确认兑换码
   *
   * @param code 兑换码
   * @param callback 结果回调
   */
  public static void confirmCode(
      String code, final LGRedemptionCodeConfirmCallback callback) {
    // Same request fields and response handling as inquireCode; only the endpoint differs.
    CoreNetClient.post(RedemptionCodeUrls.confirm)
        .param("app_id", AppIdManager.lgAppID())
        .param("package", DeviceUtils.getAppPackageName())
        .param("token", LGAccountDataUtil.getLoginToken())
        .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
        .param("code", code)
        .api(
            new ICoreNetCallback() {
              @Override
              public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleError((ACoreRequestPost) request, response);
              }

              @Override
              public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleSuccess((ACoreRequestPost) request, response);
              }

              public void handleError(
                  ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                  callback.onFail(response.code(), response.message());
                }
              }

              public void handleSuccess(
                  ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (callback != null) {
                  if (verifySign(response.data)) {
                    JSONObject data = response.data.optJSONObject("data");
                    if (data != null) {
                      // 返回兑换码详情字符串
                      String detailsStr = data.optString("code", "");
                      callback.onSuccess(detailsStr);
                    } else {
                      callback.onFail(4, "\u7b7e\u540d\u89e3\u6790\u5931\u8d25");
                    }
                  } else {
                    callback.onFail(4, "\u7b7e\u540d\u89e3\u6790\u5931\u8d25");
                  }
                }
              }
            });
  }

  /*
    校验服务端返回的签名
   */
  private static boolean verifySign(JSONObject dataResponse) {
    // Any exception while reading the reply turns into false, so a malformed reply counts as a bad
    // signature. Examples are a NullPointerException when data or data.code is missing, or a tools
    // entry that is not an object.
    try {
      JSONObject data = dataResponse.optJSONObject("data");
      JSONObject code = data.optJSONObject("code");
      String code_ = code.optString("code");
      // Absent numeric fields become 0 and absent strings become empty, and those defaults enter
      // the signed string as they are.
      long redemption_package_id = code.optLong("redemption_package_id");
      String redemption_package_name = code.optString("redemption_package_name");
      String tools = serializeTools(code.optJSONArray("tools"));
      long started_at = code.optLong("started_at");
      long expired_at = code.optLong("expired_at");
      long timestamp = code.optLong("timestamp");
      String sign = data.optString("sign");
      String localSign =
          generateSign(
              LGAccountDataUtil.getLoginToken(),
              code_,
              expired_at,
              redemption_package_id,
              redemption_package_name,
              started_at,
              timestamp,
              tools);
      LogUtils.log("\u5151\u6362\u7801", "\u672c\u5730sign\u662f\uff1a" + localSign + ",\u670d\u52a1\u7aefsign\u662f\uff1a" + sign);
      // Lower-casing both sides lets digests that differ only in letter case still match.
      return TextUtils.equals(sign.toLowerCase(), localSign.toLowerCase());
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * 对服务端返回的内容，本地生成sign
   */
  private static String generateSign(
      String loginToken,
      String code,
      long expired_at,
      long redemption_package_id,
      String redemption_package_name,
      long started_at,
      long timestamp,
      String tools) {
    LogUtils.log("\u5151\u6362\u7801", "tools\u662f\uff1a " + tools);
    StringBuilder contentBuilder = new StringBuilder();

    // Pairs are joined with & in alphabetical key order, set here rather than by the parameter
    // order, with each value URL-encoded. Tools were already encoded in serializeTools, so this
    // second pass turns their =, & and , into %3D, %26 and %2C. E.g. code ABC, expired_at 200,
    // package id 7, name Gift, started_at 100, timestamp 150 and tools count=5&key=g&name=Gem give
    // code=ABC&expired_at=200&redemption_package_id=7&redemption_package_name=Gift&started_at=100&timestamp=150&tools=count%3D5%26key%3Dg%26name%3DGem.
    contentBuilder
        .append("code")
        .append("=")
        .append(urlEncode(code))
        .append("&")
        .append("expired_at")
        .append("=")
        .append(urlEncode(expired_at+""))
        .append("&")
        .append("redemption_package_id")
        .append("=")
        .append(urlEncode(redemption_package_id+""))
        .append("&")
        .append("redemption_package_name")
        .append("=")
        .append(urlEncode(redemption_package_name+""))
        .append("&")
        .append("started_at")
        .append("=")
        .append(urlEncode(started_at+""))
        .append("&")
        .append("timestamp")
        .append("=")
        .append(urlEncode(timestamp+""))
        .append("&")
        .append("tools")
        .append("=")
        .append(urlEncode(tools+""));

    // The key is the login token followed by a fixed suffix, so the same content gives a different
    // digest for each token.
    String key = loginToken + "SIGN_SALT_PLACEHOLDER";
    LogUtils.log("\u5151\u6362\u7801", "content\u662f\uff1a " + contentBuilder.toString());
    try {
      return HMacMD5.hmacMD5(key.getBytes(), contentBuilder.toString().getBytes());
    } catch (Exception e) {
      // On a hashing exception the trace is printed and the method falls through to return an
      // empty string instead of a digest.
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Flattens the tools array into one string, with entries separated by commas; a null array gives
   * an empty string.
   */
  private static String serializeTools(JSONArray tools) {
    if (tools == null) {
      return "";
    }
    StringBuilder ret = new StringBuilder();
    for (int i = 0; i < tools.length(); i++) {
      JSONObject tool = tools.optJSONObject(i);
      // A missing name or key becomes empty and a missing count becomes 0; an entry that is not an
      // object leaves tool null and throws, which verifySign turns into false.
      String name = tool.optString("name", "");
      String key = tool.optString("key", "");
      long count = tool.optLong("count", 0);
      // Each entry is written as count, key, name in that fixed order, e.g.
      // [{name:Gem,key:g,count:5},{name:Coin,key:c,count:20}] gives
      // count=5&key=g&name=Gem,count=20&key=c&name=Coin once the final comma is dropped.
      ret.append("count")
          .append("=")
          .append(urlEncode(count+""))
          .append("&")
          .append("key")
          .append("=")
          .append(urlEncode(key+""))
          .append("&")
          .append("name")
          .append("=")
          .append(urlEncode(name+""))
          .append(",");
    }
    // Every entry ends with a comma, so the last one is removed; an empty array leaves ret empty
    // and skips this.
    if (ret.length() > 0) {
      ret.deleteCharAt(ret.length() - 1);
    }
    return ret.toString();
  }

  /**
   * Null or empty text gives an empty string. Otherwise Uri.encode percent-escapes the UTF-8 bytes
   * of every character except letters, digits and _-!.~'()*, e.g. Gift Box becomes Gift%20Box. On
   * any exception the text is returned unencoded.
   */
  private static String urlEncode(String text) {
    if (TextUtils.isEmpty(text)) {
      return "";
    }
    try {
      text = Uri.encode(text);
    } catch (Throwable ignored) {
    }

    return text;
  }
}
