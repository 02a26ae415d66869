/*
 * A ListView measured with a very large AT_MOST height, so it sizes itself to the total height of
 * its rows instead of the height bound the parent passes in.
 */
package com.brivotia.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brivotia.android.lib.cache.Logger;

public class FlexiableHeightListView extends ListView {

    public FlexiableHeightListView(Context context) {
        super(context);
    }

    public FlexiableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexiableHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // let the list take the full height of all its items
        int measureHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        Logger.log("height123", String.valueOf(getY()));
        // Integer.MAX_VALUE >> 2 fits in the 30 bits a MeasureSpec keeps for size, because the top
        // two bits hold the mode. With AT_MOST, ListView sums its rows' heights rather than
        // showing only one row.
        super.onMeasure(widthMeasureSpec, measureHeightSpec);
    }
}
