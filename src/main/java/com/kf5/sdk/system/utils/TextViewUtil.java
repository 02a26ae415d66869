/*
 * Text view helper that turns addresses in plain text into clickable links.
 */
package com.kf5.sdk.system.utils;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * 功能介绍：文本显示工具
 */
public class TextViewUtil {

    /**
     * 显示文本并把网址、邮箱等识别为可点击的链接，linkMask为Linkify的掩码（3即网址和邮箱）
     */
    public static void setTextWithLinks(Context context, TextView textView, String text, int linkMask) {
        textView.setText(text);
        // Must come after setText because Linkify scans the current text; without the movement
        // method below, the link spans would not react to taps.
        Linkify.addLinks(textView, linkMask);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
