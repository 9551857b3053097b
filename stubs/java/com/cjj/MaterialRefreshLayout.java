// Stand-in for cjj's MaterialRefreshLayout (no wave animation): a layout around a list that calls
// its listener's onRefresh when the user pulls the list down from its top, and, with load-more on,
// onRefreshLoadMore when the user pulls it up from its end; finishRefresh / finishRefreshLoadMore
// end the refresh so the next pull counts.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {

    /** How far, in dp, the list must be pulled to start a refresh. */
    private static final int PULL_DP = 60;

    private final int touchSlop;
    private final float pullDistance;
    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishRefreshLoadMore() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = startsPull(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || startsPull(dy);
                break;
            case MotionEvent.ACTION_UP:
                if ((dragging || startsPull(dy)) && listener != null && Math.abs(dy) >= pullDistance) {
                    refreshing = true;
                    if (dy > 0) {
                        listener.onRefresh(this);
                    } else {
                        listener.onRefreshLoadMore(this);
                    }
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** A pull down from the list's top, or up from its end with load-more on, while none runs. */
    private boolean startsPull(float dy) {
        if (refreshing) {
            return false;
        }
        View list = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > touchSlop) {
            return list == null || !list.canScrollVertically(-1);
        }
        return dy < -touchSlop && loadMore && (list == null || !list.canScrollVertically(1));
    }
}
