package com.ss.union.game.sdk.core.util;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.HMacMD5;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;

import java.nio.charset.StandardCharsets;

/**
 * 校验服务端下发内容的签名：以当前用户的 login token 加盐为 key，对内容做 HMAC-MD5
 */
public class CheckSignUtils {

    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    public static boolean checkSign(String content, String sign) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign)) {
            return false;
        }
        try {
            String key = LGAccountDataUtil.getLoginToken() + SIGN_SALT;
            String localSign = HMacMD5.hmacMD5(key.getBytes(StandardCharsets.UTF_8), content.getBytes(StandardCharsets.UTF_8));
            return sign.equalsIgnoreCase(localSign);
        } catch (Throwable e) {
            LogUtils.log("checkSign error: " + e);
            return false;
        }
    }
}
