/*
 * Offers a casting wrapper around findViewById and a height fix that sizes a ListView to the sum
 * of all its rows. With that fix, a list inside a ScrollView shows every row instead of scrolling
 * on its own. The fix measures every adapter row at call time. If the list has not been laid out
 * yet, it schedules one more pass once a real width exists.
 */
package com.brivotia.finance.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 视图的查找和尺寸计算
 */
public class ViewUtils {

    /**
     * The unchecked cast lets callers assign the result to any View subtype without writing a
     * cast; a wrong type shows up as a ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * ScrollView中的ListView按全部条目的高度显示
     */
    public static void setListViewHeightBasedOnChildren(final ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // With no adapter there is nothing to measure, so the current height is kept.
        if (adapter == null) {
            return;
        }
        if (listView.getWidth() == 0) {
            // 尚未布局时宽度未知，折行的条目会算矮；布局后按实际宽度再算一次
            listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Waits for a layout with a positive width, then removes itself so that it
                    // runs only once. It posts the recompute so the height change happens after
                    // this layout pass instead of inside it.
                    if (right > left) {
                        listView.removeOnLayoutChangeListener(this);
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                setListViewHeightBasedOnChildren(listView);
                            }
                        });
                    }
                }
            });
        }
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        // Without a width the spec is 0, which means UNSPECIFIED with size 0, so rows are measured
        // at their natural width. The height spec 0 is also UNSPECIFIED, so each row reports its
        // full height.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : 0;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row gets a fresh view (convertView is null), so the adapter inflates one view
            // per item on every call.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: rows of 40, 50 and 60 px, 10 px of top and bottom padding and a 2 px divider
        // give 150 + 20 + 2×2 = 174 px. An empty adapter gives the padding alone.
        params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom() + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
