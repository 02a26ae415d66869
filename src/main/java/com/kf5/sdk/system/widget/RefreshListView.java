/*
 * List with a pull-to-refresh header as row 0 and an optional footer for loading more. The header
 * is hidden by a negative top padding equal to its height. onTouchEvent shrinks that padding while
 * the user drags down from the top; on release past the threshold it shows the header fully, sets
 * refreshing and calls OnRefreshListener, and stopRefresh hides it again. The list is its own
 * scroll listener and forwards scroll events to the two listener interfaces.
 */
package com.kf5.sdk.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kf5.sdk.R;

/**
 * 功能介绍：带下拉刷新头部（第0行）和加载更多底部（最后一行）的列表。
 * 在顶部下拉超过头部高度后松手即刷新；滚动位置和滚动状态转给监听者。
 * 两组方法名（initFooterView/addFooter 等）是同一操作，供两种写法的界面使用
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Added as a header view, so item click positions count this row and adapter rows start at 1.
     */
    private final LinearLayout header;
    /**
     * 48dp in pixels, for example 96 at density 2; it sets the header row height, the pull
     * threshold and the footer spinner size.
     */
    private final int headerHeight;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * While this is true new drags are not tracked, so the header stays shown until stopRefresh.
     */
    private boolean refreshing;
    /**
     * Y position where the current drag started, or -1 when the gesture is not being tracked.
     */
    private float downY = -1;
    private OnRefreshListener onRefreshListener;
    private OnScrollChangeListener onScrollChangeListener;
    private OnScrollStateListener onScrollStateListener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (48 * getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        TextView headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText(R.string.kf5_refreshing);
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        header.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(header);
        // super is called because the list listens to itself. A later setOnScrollListener call
        // would replace this listener and stop the forwarding, so use setOnScrollChange and
        // setOnScrollState instead.
        super.setOnScrollListener(this);
    }

    /**
     * Must be called before any footer method, because they use footerProgress and footerText,
     * which stay null until then.
     */
    public void initFooterView() {
        LinearLayout footer = new LinearLayout(getContext());
        footer.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(getContext());
        footerText = new TextView(getContext());
        // The spinner is a square half the header height, for example 48 by 48 pixels at density
        // 2.
        footer.addView(footerProgress, new LinearLayout.LayoutParams(headerHeight / 2, headerHeight / 2));
        footer.addView(footerText);
        addFooterView(footer);
        // The footer row starts empty until startLoadMore or showNoMoreData is called.
        hideFooterView();
    }

    public void addFooter() {
        initFooterView();
    }

    public void startLoadMore() {
        footerText.setVisibility(VISIBLE);
        footerProgress.setVisibility(VISIBLE);
        footerText.setText(R.string.kf5_loading_more);
    }

    public void showLoadingFooter() {
        startLoadMore();
    }

    public void showNoMoreData() {
        footerText.setVisibility(VISIBLE);
        footerProgress.setVisibility(GONE);
        footerText.setText(R.string.kf5_no_more_data);
    }

    public void showNoMoreFooter() {
        showNoMoreData();
    }

    public void hideFooterView() {
        footerProgress.setVisibility(GONE);
        footerText.setVisibility(GONE);
    }

    public void hideFooter() {
        hideFooterView();
    }

    public void stopLoadMore() {
        hideFooterView();
    }

    public void onLoadMoreComplete() {
        stopLoadMore();
    }

    public void showRefreshHeader() {
        header.setPadding(0, 0, 0, 0);
    }

    /**
     * Only sets the flag; the header padding is left as it is.
     */
    public void setRefresh(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void stopRefresh() {
        refreshing = false;
        // Hides the header again and clears the flag, which allows new pulls.
        header.setPadding(0, -headerHeight, 0, 0);
    }

    public void onRefreshComplete() {
        stopRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 只在列表顶部、未在刷新时跟随下拉
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Position 0 is the header, so a drag is tracked only when the list is scrolled to
                // its top.
                downY = getFirstVisiblePosition() == 0 && !refreshing ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && ev.getY() > downY) {
                    // The header follows at half the finger speed and stops once fully shown. With
                    // headerHeight 96, a 100 pixel drag gives padding -46, and a 192 pixel drag
                    // gives 0.
                    header.setPadding(0, Math.min(0, (int) (ev.getY() - downY) / 2 - headerHeight), 0, 0);
                    // Consuming the move keeps the list from scrolling while the header is pulled;
                    // upward moves fall through to normal scrolling.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A refresh needs a drag of twice the header height, for example 192 pixels when
                // headerHeight is 96.
                if (downY >= 0 && (ev.getY() - downY) / 2 >= headerHeight) {
                    showRefreshHeader();
                    setRefresh(true);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                    // 这次下拉不再当作点击
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                } else if (downY >= 0 && !refreshing) {
                    // A short pull snaps the header back out of sight.
                    header.setPadding(0, -headerHeight, 0, 0);
                }
                // Reset so the next gesture needs a fresh touch-down at the top.
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnScrollChange(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    public void setOnScrollState(OnScrollStateListener onScrollStateListener) {
        this.onScrollStateListener = onScrollStateListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollStateListener != null) {
            onScrollStateListener.onScrollStateChange(view, scrollState);
            // Both method names are called so a listener can implement either one; a listener that
            // implements both handles each event twice.
            onScrollStateListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChange(view, firstVisibleItem, visibleItemCount, totalItemCount);
            onScrollChangeListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnScrollChangeListener {
        default void onScrollChange(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        default void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    public interface OnScrollStateListener {
        default void onScrollStateChange(AbsListView view, int scrollState) {
        }

        default void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }
}
