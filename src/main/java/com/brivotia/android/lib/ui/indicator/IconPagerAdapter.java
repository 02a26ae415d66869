/*
 * Per-page icon source; IconPageIndicator casts the pager's adapter to this type.
 */
package com.brivotia.android.lib.ui.indicator;

/**
 * 为IconPageIndicator提供每一页的图标
 */
public interface IconPagerAdapter {

    int getIconResId(int position);

    int getCount();
}
