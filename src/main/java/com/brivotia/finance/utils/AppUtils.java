/*
 * Rounds money and rates half-up to two decimals or to whole numbers, and sizes dialogs against
 * the screen width; every formatter ends in a plain string.
 */
package com.brivotia.finance.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 金额的格式化和对话框的尺寸
 */
public class AppUtils {

    private static String twoDecimals(Object value) {
        // A new DecimalFormat per call, since instances are not safe to share across threads.
        DecimalFormat format = new DecimalFormat("0.00");
        // HALF_UP makes BigDecimal 0.125 print as 0.13, where the default HALF_EVEN would give
        // 0.12.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * @return 保留两位小数的金额，如1972.00；null时为0.00
     */
    public static String formatMoney(BigDecimal amount) {
        return twoDecimals(amount == null ? BigDecimal.ZERO : amount);
    }

    /**
     * @return 保留两位小数的文字
     */
    public static String formatRate(double value) {
        // The double goes through the same pattern, e.g. 3.5 gives 3.50.
        return twoDecimals(value);
    }

    /**
     * @return 取整后的金额，如1000；null时为0
     */
    public static String formatWholeNumber(BigDecimal amount) {
        return amount == null ? "0" : amount.setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatWholeNumber(double value) {
        // new BigDecimal(double) keeps the exact binary value, so 2.5 becomes 3 and -2.5 becomes
        // -3 under HALF_UP.
        return formatWholeNumber(new BigDecimal(value));
    }

    /**
     * @return 不超过value的100的整数倍
     */
    public static int roundToHundred(int value) {
        // Integer division drops the remainder before multiplying back, e.g. 1999 gives 1900 and
        // 99 gives 0.
        return value / 100 * 100;
    }

    /**
     * 对话框宽度为屏幕宽度的85%
     */
    public static void setDialogWidth(Activity activity, Dialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // e.g. a 1080 px wide screen gives 918 px; the cast drops any fraction.
        params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
        dialog.getWindow().setAttributes(params);
    }
}
