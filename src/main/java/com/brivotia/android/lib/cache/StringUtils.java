/*
 * Null-tolerant string checks. BitFlagUtils.isPhoneNumber reuses isMobilePhone.
 */
package com.brivotia.android.lib.cache;

import java.util.regex.Pattern;

/**
 * 字符串的常用判断
 */
public class StringUtils {

    /**
     * 中国大陆11位手机号：1开头，第二位3至9
     */
    private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String text) {
        // Only null and zero length count as empty, so " " is not empty.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * For example, 13812345678 matches, while 12812345678 fails on its second digit.
     */
    public static boolean isMobilePhone(String phone) {
        return phone != null && MOBILE_PHONE.matcher(phone).matches();
    }
}
