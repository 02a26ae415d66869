/*
 * ImageView subclass that adds no behavior and provides only the constructor used when inflating
 * from XML.
 */
package com.brivotia.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 首页的横幅图片
 */
public class CustomizedImageView extends ImageView {

    public CustomizedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
