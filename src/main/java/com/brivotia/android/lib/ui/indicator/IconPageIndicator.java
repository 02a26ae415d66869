/*
 * Listens to a ViewPager and keeps one ImageView per page in a horizontally scrollable row.
 * setViewPager subscribes and builds the row, notifyDataSetChanged rebuilds it from the pager's
 * adapter, and each page selection marks only the matching icon.
 */
package com.brivotia.android.lib.ui.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ViewPager的图标指示器：每页一个图标，当前页的图标处于选中状态
 */
public class IconPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout iconsLayout;
    private ViewPager viewPager;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        iconsLayout = new LinearLayout(context);
        iconsLayout.setGravity(Gravity.CENTER);
        // The row is the scroll view's only child; it wraps its content width and is centered.
        addView(iconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Unsubscribing from the previous pager stops it from still moving the selection.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        iconsLayout.removeAllViews();
        // The pager's adapter must implement IconPagerAdapter or this cast fails. Call this method
        // again whenever the page count changes.
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        // 4 dp on each side, e.g. 8 px at density 2.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            icon.setPadding(padding, 0, padding, 0);
            iconsLayout.addView(icon);
        }
        setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        for (int i = 0; i < iconsLayout.getChildCount(); i++) {
            // Only the selected flag changes, and an out-of-range item leaves every icon
            // unselected.
            iconsLayout.getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
