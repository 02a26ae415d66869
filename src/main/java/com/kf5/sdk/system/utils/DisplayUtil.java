/*
 * Static helpers for screen width, formatting server times, recognising image extensions and
 * showing or hiding the soft keyboard.
 */
package com.kf5.sdk.system.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 功能介绍：屏幕、时间、文件类型和软键盘的工具方法
 */
public class DisplayUtil {

    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 服务端时间为秒
     */
    public static String formatDate(long seconds) {
        // Converts seconds to milliseconds, so 90 becomes 90000, and formats the result in the
        // device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * 按扩展名判断是否为图片
     */
    public static boolean isImage(String extension) {
        // Expects the extension without a dot. It is lowercased with Locale.US so matching does
        // not depend on the device language; PNG matches, but .png does not.
        return Arrays.asList(IMAGE_EXTENSIONS).contains(extension.toLowerCase(Locale.US));
    }

    public static void showSoftInput(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    /**
     * Uses the view's window token, so the view must be attached to a window for the keyboard to
     * close.
     */
    public static void hideSoftInput(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
