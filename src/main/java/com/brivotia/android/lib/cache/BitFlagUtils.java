package com.brivotia.android.lib.cache;

import java.util.regex.Pattern;

/**
 * 标记位和表单内容的校验
 */
public class BitFlagUtils {

    /**
     * 固定电话：区号0开头3至4位（可用-隔开），号码7至8位，可带分机号
     */
    private static final Pattern LANDLINE = Pattern.compile("0\\d{2,3}-?\\d{7,8}(-\\d{1,6})?");

    /**
     * @return 是否为手机号或固定电话（如单位电话）
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && (StringUtils.isMobilePhone(phone) || LANDLINE.matcher(phone).matches());
    }
}
