/*
 * Static helpers with no state: bit masks are set and cleared with bitwise operators, and three
 * validators check Chinese ID card numbers by a weighted checksum, bank card numbers by a Luhn
 * sum, and phone numbers by deferring mobile numbers to StringUtils and matching landlines here.
 */
package com.brivotia.android.lib.cache;

import java.util.regex.Pattern;

/**
 * 标记位操作，以及几项输入的格式校验
 */
public final class BitFlagUtils {

    /**
     * Weight i multiplies the i-th of the first 17 digits, and the sum modulo 11 indexes
     * ID_CARD_CHECK_CODES, so a remainder of 2 expects 'X'.
     */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CARD_CHECK_CODES = "10X98765432";

    /**
     * 固定电话：区号0开头3至4位（可用-隔开），号码7至8位，可带分机号
     */
    private static final Pattern LANDLINE = Pattern.compile("0\\d{2,3}-?\\d{7,8}(-\\d{1,6})?");

    private BitFlagUtils() {
    }

    /**
     * @param mask 标记位的值，如1、2、4、8
     */
    public static int setFlag(int flags, int mask) {
        return flags | mask;
    }

    public static int clearFlag(int flags, int mask) {
        // ~mask keeps every other bit, and clearing a bit that is not set changes nothing, e.g.
        // clearFlag(6, 1) is 6.
        return flags & ~mask;
    }

    /**
     * 身份证号：15位数字（一代证），或17位数字加校验位（数字或X）且校验位正确
     */
    public static boolean isValidIdCardNumber(String idCard) {
        if (idCard == null) {
            return false;
        }
        // A 15-digit number passes on its format alone because it carries no check digit.
        if (idCard.matches("\\d{15}")) {
            return true;
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // Upper-casing the last character lets a lower-case x match the 'X' entry.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CARD_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 银行卡号：16至19位数字，且通过Luhn校验
     */
    public static boolean isValidBankCardNo(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                // Every second digit from the right is doubled and reduced by 9 when above 9, e.g.
                // 7 gives 14 and then 5.
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * @return 是否为手机号或固定电话（如单位电话）
     */
    public static boolean isPhoneNumber(String phone) {
        // matches() needs the whole string to fit, so surrounding spaces or a leading + make it
        // fail.
        return phone != null && (StringUtils.isMobilePhone(phone) || LANDLINE.matcher(phone).matches());
    }
}
