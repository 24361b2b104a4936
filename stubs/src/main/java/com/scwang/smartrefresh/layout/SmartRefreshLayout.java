// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout), written for this app
// from its call sites: a layout around one scrolling child (the list). Dragging down while the list
// is at its top, or up while it is at its end, moves the list with the finger; released far enough,
// it asks the listener to refresh or to load more. A refresh or load stays running, and blocks
// another of its kind, until the app calls finishRefresh or finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshLoadMoreListener listener;

    private final int touchSlop;
    /** How far the list must be dragged (after damping) to trigger. */
    private final float triggerOffset;
    private float downY;
    /** 1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise. */
    private int direction;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerOffset = 50 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** Starts a refresh as if the user had pulled the list down. */
    public void autoRefresh() {
        if (enableRefresh && !refreshing) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    private int dragDirection(float dy) {
        View list = getChildAt(0);
        if (dy > touchSlop && enableRefresh && !refreshing && !list.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -touchSlop && enableLoadMore && !loading && !list.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            direction = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && direction == 0) {
            direction = dragDirection(event.getY() - downY);
        }
        return direction != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View list = getChildAt(0);
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                direction = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (direction == 0) {
                    direction = dragDirection(dy);
                }
                if (direction != 0) {
                    list.setTranslationY(direction > 0 ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(list.getTranslationY()) >= triggerOffset;
                list.animate().translationY(0);
                if (release && direction > 0) {
                    refreshing = true;
                    listener.onRefresh(this);
                } else if (release && direction < 0) {
                    loading = true;
                    listener.onLoadMore(this);
                }
                direction = 0;
                return true;
            default:
                return true;
        }
    }
}
