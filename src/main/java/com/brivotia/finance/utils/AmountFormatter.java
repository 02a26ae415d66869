/*
 * Converts dp to whole pixels, rounding to nearest, e.g. 10 dp at density 2.75 gives 27.5 + 0.5,
 * so 28 px.
 */
package com.brivotia.finance.utils;

import android.content.Context;

/**
 * 邀请页面的尺寸换算(金额的格式化见AppUtils.formatMoney)
 */
public class AmountFormatter {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
