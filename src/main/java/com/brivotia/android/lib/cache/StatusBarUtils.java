/*
 * Tints the activity window's status bar from a color resource, and does nothing below API 21,
 * where Window.setStatusBarColor does not exist.
 */
package com.brivotia.android.lib.cache;

import android.app.Activity;
import android.os.Build;

/**
 * 状态栏的颜色设置
 */
public class StatusBarUtils {

    /**
     * @param colorResId 颜色的资源id，Android 5.0以下不做处理
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }
}
