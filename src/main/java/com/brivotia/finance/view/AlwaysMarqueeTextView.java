/*
 * A TextView that always reports itself as focused. TextView runs a marquee only while it is
 * focused, so the marquee keeps scrolling even when the view never receives real focus, for
 * example when several such views share a screen.
 */
package com.brivotia.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // always make the TextView focused for enabling the marquee
    @Override
    public boolean isFocused() {
        return true;
    }
}
