/*
 * A RelativeLayout that sets its height to 20/75 of its measured width, the same rule
 * CustomizedViewPager uses. It also reads the screen width when it is constructed.
 */
package com.brivotia.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brivotia.android.lib.cache.Logger;

public class HomepageAdsRelativeLayout extends RelativeLayout {

    /**
     * Filled by both constructors before any measuring happens.
     */
    private int screenWidth = 0;
    public HomepageAdsRelativeLayout(Context context) {
        super(context);
        loadScreenWidth(context);
    }

    public HomepageAdsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadScreenWidth(context);
    }

    private void loadScreenWidth(Context context) {
        // Takes the default display's width in pixels once, at construction, through the system
        // WindowManager service.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are just made to fill our space.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        // As in CustomizedViewPager, this is the width the parent offers, or 0 under an
        // UNSPECIFIED width spec.
        int childWidthSize = getMeasuredWidth();

        // height is fixed at 20/75 of the width
        int childHeightSize = 20 * childWidthSize / 75;

        Logger.log("dimen", "childWidthSize=" + childWidthSize);
        Logger.log("dimen", "childHeightSize=" + childHeightSize);

        // Passes the width spec through unchanged. A 750-pixel width gives an EXACTLY height of
        // 200, and RelativeLayout then lays out its children inside that height.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY));
    }

}
