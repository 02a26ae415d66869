/*
 * Returns the quickCode query value of the launch URI, or null when there is no intent, no data or
 * no query value.
 */
package com.brivotia.finance.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * 启动参数的读取
 */
public class IntentUtils {

    /**
     * @return 启动链接中的quickCode参数，没有时为null
     */
    public static String getQuickCode(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // Opaque URIs such as mailto: have no query part, and getQueryParameter throws on them, so
        // they are turned away first.
        return data == null || data.isOpaque() ? null : data.getQueryParameter("quickCode");
    }
}
