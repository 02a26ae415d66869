/*
 * Gallery subclass that adds nothing beyond the XML-inflation constructor; deprecation warnings
 * for the deprecated Gallery widget are suppressed for the whole class.
 */
package com.brivotia.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 首页推荐活动的画廊：每一项是一个活动页面，左右滑动切换
 */
@SuppressWarnings("deprecation")
public class CustomizedRecommendGallery extends Gallery {

    public CustomizedRecommendGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
