/*
 * Sets a view's left and top margins in pixels and keeps its other layout values; the view's
 * layout params must already be MarginLayoutParams, or the cast fails.
 */
package com.brivotia.finance.utils;

import android.view.View;
import android.view.ViewGroup;

public class MarginUtils {

    public static void setViewMargin(View view, int left, int top) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        view.setLayoutParams(params);
    }
}
