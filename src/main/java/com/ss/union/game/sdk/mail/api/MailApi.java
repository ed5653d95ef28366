/*
 * Builds and sends the mail fetch (GET) and acknowledge (POST) requests, and turns each server
 * reply into a call on the given mail callback. Both requests carry the app id, os, open id and
 * login token, read at call time from the account and app-id helpers; fetch also sends the version
 * code. A successful HTTP reply is accepted only when its payload and the server's sign pass
 * CheckSignUtils.checkSign. Otherwise the caller gets code 2 for a bad sign or 10007 when the
 * payload cannot be read, while transport errors pass on the response's own code and message.
 */
package com.ss.union.game.sdk.mail.api;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.util.CheckSignUtils;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailApi {

    public static void requestMails(final LGMailFetchCallBack callback) {
        String appId = AppIdManager.lgAppID();
        String sdkVersion = DeviceUtils.getVersionCode() + "";
        String openId = LGAccountDataUtil.getCurrentUserOpenId();
        String loginToken = LGAccountDataUtil.getLoginToken();

        CoreNetClient.get(MailUrls.FETCH_MAIL_URL)
                .urlParam("app_id", appId)
                .urlParam("os", "android")
                .urlParam("version", sdkVersion)
                .urlParam("open_id", openId)
                .urlParam("login_token", loginToken)
                .api(new ICoreNetCallback<JSONObject, ACoreRequestGet>() {
                    @Override
                    public void onNetError(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        super.onNetError(request, response);
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        super.onNetSuccess(request, response);
                        if (callback != null) {
                            String mails = null;
                            try {
                                // Cuts the mails array straight out of the raw body text, so the
                                // string checked against the sign is the text as the server sent
                                // it. For a body such as {"data":{"mails":[...],"sign":"..."}},
                                // indexOf lands on the m of mails, and +5+2 skips the closing
                                // quote and colon to reach the [. The last sign minus 2 stops
                                // before the comma, leaving exactly [...].
                                int startIndex = response.httpBody.indexOf("mails");
                                int endIndex = response.httpBody.lastIndexOf("sign");
                                int mailsContentStartIndex = startIndex + "mails".length() + 2;
                                int mailsContentEndIndex = endIndex - 2;
                                mails = response.httpBody.substring(mailsContentStartIndex, mailsContentEndIndex);
                                // Parsed only to validate. If the slice is not a JSON array, or a
                                // marker is missing so substring throws, the error is caught and
                                // mails becomes null.
                                new JSONArray(mails);
                            } catch (Throwable ignored) {
                                mails = null;
                            }
                            if (TextUtils.isEmpty(mails)){
                                try {
                                    // This fallback reads the field through the parsed JSON.
                                    // optString re-serialises the array, so escaped slashes \/ are
                                    // turned back into / before the sign check.
                                    mails = response.data.optJSONObject("data").optString("mails").replace("\\/", "/");
                                } catch (Throwable ignored) {
                                }
                            }
                            String sign = "";
                            try {
                                // A missing sign leaves the empty string, and the decision is left
                                // to checkSign.
                                sign = response.data.getJSONObject("data").getString("sign");
                            } catch (Throwable ignored) {
                            }
                            if (TextUtils.isEmpty(mails)) {
                                callback.onFail(10007, "网络请求失败，请重试(100017)");
                            } else {
                                if (CheckSignUtils.checkSign(mails, sign)) {
                                    callback.onSuccess(mails);
                                } else {
                                    callback.onFail(2, "签名校验不合法");
                                }
                            }
                        }
                    }
                });
    }

    public static void requestAck(int[] mailIds, final LGMailAckCallBack callback) {
        // A null or empty id list fails with code 5 before any request is sent.
        if (mailIds == null || mailIds.length <= 0) {
            callback.onFail(5, "参数错误，确认的邮件数量需要大于0");
            return;
        }

        // The ids are sent as a JSON array string, e.g. {3, 7} becomes "[3,7]".
        JSONArray mailIdArray = new JSONArray();
        for (int i = 0; i < mailIds.length; i++) {
            mailIdArray.put(mailIds[i]);
        }

        String appId = AppIdManager.lgAppID();
        String openId = LGAccountDataUtil.getCurrentUserOpenId();
        String loginToken = LGAccountDataUtil.getLoginToken();

        CoreNetClient.post(MailUrls.ACK_MAIL_URL)
                .param("app_id", appId)
                .param("os", "android")
                .param("open_id", openId)
                .param("login_token", loginToken)
                .param("mail_ids", mailIdArray.toString())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        if (callback != null) {
                            try {
                                // The returned mail_ids and sign must both be present. A missing
                                // field throws and is reported as 10007, the same code fetch uses
                                // for an unreadable payload.
                                String mailIds = response.data.getJSONObject("data").getString("mail_ids").replace("\\/", "/");
                                String sign = response.data.getJSONObject("data").getString("sign");
                                if (CheckSignUtils.checkSign(mailIds, sign)) {
                                    callback.onSuccess();
                                } else {
                                    callback.onFail(2, "签名校验不合法");
                                }
                            } catch (Throwable ignored) {
                                callback.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }
                });
    }
}
