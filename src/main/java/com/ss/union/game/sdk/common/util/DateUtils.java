package com.ss.union.game.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 10 位时间戳为秒，转换为毫秒
     */
    public static long safeTimeStamp(long timestamp) {
        if (String.valueOf(timestamp).length() == 10) {
            return timestamp * 1000;
        }
        return timestamp;
    }
}
