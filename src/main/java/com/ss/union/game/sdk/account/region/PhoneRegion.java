/*
 * Holds a dial code and minimum digit count for four regions and checks a number's length against
 * them after removing spaces. Only the length is tested, never the digits themselves, so
 * "12345678901" passes for "+86".
 */
package com.ss.union.game.sdk.account.region;

import android.text.TextUtils;

public enum PhoneRegion {
    CN("china", "+86", 11),
    TWN("taiwan", "+886", 10),
    HK("hongkong", "+852", 8),
    Macao("macao", "+853", 8);

    public final String regionName;
    public final String dialCode;
    public final int phoneLength;

    PhoneRegion(String regionName, String dialCode, int phoneLength) {
        this.regionName = regionName;
        this.dialCode = dialCode;
        this.phoneLength = phoneLength;

    }

    /**
     * 按区号校验去除空格后的号码长度：
     * 大陆及未知区号：不少于11位
     * 香港、澳门：不少于8位
     * 台湾：以0开头时不少于10位，否则不少于9位
     *
     * @param phoneNumber 电话号码
     * @param dialCode    区位码
     * @return 号码长度是否满足该区号的要求
     */
    public static boolean isPhoneNumberValid(String phoneNumber, String dialCode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        phoneNumber = phoneNumber.replace(" ", "");
        int length = phoneNumber.length();
        if (CN.dialCode.equals(dialCode)) {
            return length >= CN.phoneLength;
        } else if (HK.dialCode.equals(dialCode) || Macao.dialCode.equals(dialCode)) {
            // Macao shares HK's minimum of 8 digits.
            return length >= HK.phoneLength;
        } else if (TWN.dialCode.equals(dialCode)) {
            if (phoneNumber.startsWith("0")) {
                return length >= TWN.phoneLength;
            } else {
                // E.g. "912345678" passes with 9 digits, while "091234567" fails because a leading
                // 0 needs all 10.
                return length >= TWN.phoneLength - 1;
            }
        } else {
            return length >= CN.phoneLength;
        }
    }
}
