/*
 * Formats epoch milliseconds as dates in the device's default time zone. A new SimpleDateFormat is
 * built per call because instances are not safe to share across threads; Locale.CHINA fixes only
 * the digits and symbols.
 */
package com.brivotia.finance.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * @return 日期，如2017-05-08
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * @return 日期和时间，如2017-05-08 14:30
     */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
