// A small stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), which no registry
// serves here.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one scrolling child. Dragging down while the child is at its top starts a refresh,
 * dragging up while it is at its bottom starts a load-more; a spinner shows above or below the
 * shifted child until finishRefreshing()/finishLoadmore(). While one runs no pull starts another.
 * With auto load-more on, reaching the end of the child's content starts a load-more by itself.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private final ProgressBar header, footer;
    private final int touchSlop, triggerDistance, spinnerSpace;
    private RefreshListenerAdapter listener;
    private boolean autoLoadMore = true;
    private boolean refreshing, loadingMore;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragDirection;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View child = target();
            if (autoLoadMore && child != null && !refreshing && !loadingMore
                    && child.canScrollVertically(-1) && !child.canScrollVertically(1)) {
                beginLoadMore();
            }
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * density);
        spinnerSpace = (int) (48 * density);
        header = spinner(Gravity.TOP);
        footer = spinner(Gravity.BOTTOM);
    }

    private ProgressBar spinner(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        int size = spinnerSpace * 2 / 3, margin = (spinnerSpace - size) / 2;
        LayoutParams params = new LayoutParams(size, size, gravity | Gravity.CENTER_HORIZONTAL);
        params.topMargin = params.bottomMargin = margin;
        bar.setVisibility(GONE);
        addView(bar, params);
        return bar;
    }

    /** The wrapped content: the first child that is not one of the spinners. */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Shows the refresh spinner and calls onRefresh, also when a refresh is already running. */
    public void startRefresh() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        moveTarget(spinnerSpace);
        if (listener != null) listener.onRefresh(this);
    }

    public void finishRefreshing() {
        refreshing = false;
        header.setVisibility(GONE);
        if (!loadingMore) moveTarget(0);
    }

    public void finishLoadmore() {
        loadingMore = false;
        footer.setVisibility(GONE);
        if (!refreshing) moveTarget(0);
    }

    private void beginLoadMore() {
        loadingMore = true;
        footer.setVisibility(VISIBLE);
        moveTarget(-spinnerSpace);
        if (listener != null) listener.onLoadMore(this);
    }

    private void moveTarget(float translationY) {
        View child = target();
        if (child != null) child.animate().translationY(translationY).setDuration(200).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    /** Takes the gesture over once it is a pull past the child's top or bottom. */
    private void decideDirection(float dy) {
        View child = target();
        if (refreshing || loadingMore || child == null) return;
        if (dy > touchSlop && !child.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && !child.canScrollVertically(1)) {
            dragDirection = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) decideDirection(ev.getY() - downY);
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = target();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) decideDirection(ev.getY() - downY);
                if (dragDirection != 0 && child != null) {
                    // The child follows the finger at half speed, at most twice the trigger distance.
                    float dy = ev.getY() - downY;
                    float offset = dragDirection > 0 ? Math.min(Math.max(dy, 0) / 2, triggerDistance * 2)
                            : Math.max(Math.min(dy, 0) / 2, -triggerDistance * 2);
                    child.setTranslationY(offset);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0 && child != null) {
                    float pulled = child.getTranslationY() * dragDirection;
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= triggerDistance;
                    if (released && dragDirection > 0) {
                        startRefresh();
                    } else if (released) {
                        beginLoadMore();
                    } else {
                        moveTarget(0);
                    }
                }
                dragDirection = 0;
                break;
        }
        return true;
    }
}
