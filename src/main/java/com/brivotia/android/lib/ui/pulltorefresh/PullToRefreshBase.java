/*
 * Vertical container holding a header label above a wrapped content view. The intercept and touch
 * handlers share dragging, pullingUp, refreshing and initialY to decide when a drag belongs to the
 * container. They then scroll the whole layout, so the header slides into view or the content
 * moves up. While refreshing is set, no new pull can start until onRefreshComplete.
 */
package com.brivotia.android.lib.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：内容视图滚动到顶部后继续下拉，露出顶部提示；拉过提示的高度后松开即开始刷新，
 * 刷新结束时调用onRefreshComplete收起提示。BOTH模式下内容到底后继续上拉则加载更多。
 * 布局文件中写在它里面的子视图加入内容视图；内容视图外包一层FrameLayout，可在其中加入空列表提示。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 分别接收下拉刷新和上拉加载
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 下拉距离与内容移动距离之比
     */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final TextView headerView;
    /**
     * 60 dp. At density 2 that is 120 px, so with the friction of 2 a pull-down triggers only
     * after about 240 px of finger travel.
     */
    private final int headerHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean dragging = false;
    // 当前拖动是否为上拉
    private boolean pullingUp = false;
    private boolean refreshing = false;
    private float initialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("下拉刷新");
        // While the constructor adds children, refreshableViewWrapper is still null, so the
        // addView override hands them to the layout itself.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A negative top padding equal to the header height hides the header above the visible
        // area until the layout is scrolled down.
        setPadding(0, -headerHeight, 0, 0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return 内容已在顶部，可以开始下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return 内容已到底部，可以开始上拉
     */
    protected boolean isReadyForPullEnd() {
        return false;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setText("下拉刷新");
        // Must be called after each refresh. Until then canPull stays false and no new pull can
        // begin.
        scrollTo(0, 0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // After construction, every other child, such as those declared in the layout file, goes
        // into the content view, which must then be a ViewGroup.
        if (refreshableViewWrapper != null && child != refreshableViewWrapper) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private boolean canPull() {
        // In DISABLED mode or during a refresh, both touch handlers ignore events, so the content
        // receives them.
        return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && !refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        // DOWN only records the start point. Interception begins on a MOVE past the touch slop,
        // either downward with the content at its top or, in BOTH mode, upward with the content at
        // its bottom.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                && event.getY() - initialY > touchSlop && isReadyForPullStart()) {
            dragging = true;
            pullingUp = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && mode == Mode.BOTH
                && initialY - event.getY() > touchSlop && isReadyForPullEnd()) {
            dragging = true;
            pullingUp = true;
        }
        // Once dragging is true, the rest of the gesture goes to onTouchEvent instead of the
        // content.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pullingUp = false;
                // Reached when no child took the DOWN. Claiming it only at an edge keeps later
                // MOVE events coming here.
                return isReadyForPullStart() || (mode == Mode.BOTH && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // When the gesture did not pass through interception, the direction is chosen
                    // on the first MOVE.
                    pullingUp = event.getY() < initialY && mode == Mode.BOTH && isReadyForPullEnd();
                }
                // Finger distance in the chosen direction is divided by FRICTION and clamped at 0,
                // e.g. 300 px down gives 150. Moving back past the start point holds the layout at
                // rest.
                int pulled = Math.max(0, Math.round((pullingUp ? initialY - event.getY() : event.getY() - initialY) / FRICTION));
                dragging = true;
                // A negative scroll moves everything down and reveals the header. A positive
                // scroll moves it up.
                scrollTo(0, pullingUp ? pulled : -pulled);
                // The label also changes during an upward pull, although the header is then out of
                // view.
                headerView.setText(pulled >= headerHeight ? "松开刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A pull-up past the header height snaps back and notifies only
                    // OnRefreshListener2.
                    if (pullingUp && getScrollY() >= headerHeight) {
                        refreshing = true;
                        scrollTo(0, 0);
                        if (onRefreshListener2 != null) {
                            onRefreshListener2.onPullUpToRefresh(this);
                        }
                    } else if (!pullingUp && -getScrollY() >= headerHeight) {
                        // A pull-down past the threshold is held with the header fully shown until
                        // onRefreshComplete, and both kinds of listener are called if set.
                        refreshing = true;
                        headerView.setText("正在刷新...");
                        scrollTo(0, -headerHeight);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                        if (onRefreshListener2 != null) {
                            onRefreshListener2.onPullDownToRefresh(this);
                        }
                    } else {
                        scrollTo(0, 0);
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
