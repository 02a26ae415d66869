/*
 * TextView subclass for message content that offers the three standard constructors plus setMText.
 * setMText passes the CharSequence to setText unchanged, so spans built by Html.fromHtml are kept
 * as they are.
 */
package com.brivotia.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示消息内容（Html.fromHtml的结果）的文字控件
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置消息内容
     */
    public void setMText(CharSequence text) {
        setText(text);
    }
}
