/*
 * A ViewPager whose height is derived from its measured width at a fixed 20 to 75 ratio. onMeasure
 * first settles the width, then hands ViewPager an EXACTLY height spec, so the pages are measured
 * against that fixed box.
 */
package com.brivotia.finance.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.brivotia.android.lib.cache.Logger;

public class CustomizedViewPager extends ViewPager {

    private int pageWidth = 0;
    public CustomizedViewPager(Context context) {
        super(context);
    }

    public CustomizedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are just made to fill our space.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        // getDefaultSize with 0 returns the spec size for EXACTLY and AT_MOST modes and 0 for
        // UNSPECIFIED, so the ratio is based on the width the parent offers.
        int childWidthSize = getMeasuredWidth();

        // height is fixed at 20/75 of the width
        int childHeightSize = 20 * childWidthSize / 75;

        Logger.log("dimen", "childWidthSize=" + childWidthSize);
        Logger.log("dimen", "childHeightSize=" + childHeightSize);

        // Keeps the original width spec and replaces the height: with a width of 1080, 20 * 1080 /
        // 75 gives an EXACTLY height of 288. Multiplying before the integer division truncates
        // only once.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY));
    }
}
