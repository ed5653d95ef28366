package com.ss.union.game.sdk.account.helper;

import android.text.TextUtils;

/**
 * 虚拟运营商号段（170、171、162、165、167）收不到短信登录的验证码，改由游戏服务端校验
 */
public class PhoneNumberValidator {

    public static boolean isVirtualNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.replace(" ", "").matches("1(70|71|62|65|67)\\d{8}");
    }

    public static boolean isValidVirtualCode(String code) {
        return !TextUtils.isEmpty(code) && code.matches("\\d{4}");
    }
}
