/*
 * Turns pages on a timer: startAutoScroll posts nextPage after four seconds, and showNextPage
 * turns one page and posts itself again. The loop runs until stopAutoScroll, turning auto-scroll
 * off, or detaching removes the post. The scrolling flag marks the loop as wanted; a touch pauses
 * the timer without clearing it, and a lift or cancel starts the four-second wait again.
 * Auto-scroll must be enabled before startAutoScroll has any effect.
 */
package com.lorrelix.baselibrary.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A banner pager that turns to the next page every few seconds while auto-scroll is on and
 * started. Without cycling, the last page turns back to the first. While the user drags it, the
 * given pull-to-refresh layout is held off.
 */
public class AutoViewPager extends ViewPager {
    /**
     * Milliseconds between page turns, and also the wait after the user lets go.
     */
    private static final long INTERVAL = 4000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = this::showNextPage;
    private boolean cycleEnabled = true;
    private boolean autoScrollEnabled;
    private boolean scrolling;
    private SwipeRefreshLayout swipeRefreshLayout;

    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCycleEnabled(boolean cycleEnabled) {
        this.cycleEnabled = cycleEnabled;
    }

    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        this.autoScrollEnabled = autoScrollEnabled;
        if (!autoScrollEnabled) {
            stopAutoScroll();
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void startAutoScroll() {
        if (!autoScrollEnabled) {
            return;
        }
        // Dropping a pending post first keeps repeated starts from running two loops at once.
        handler.removeCallbacks(nextPage);
        scrolling = true;
        handler.postDelayed(nextPage, INTERVAL);
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(nextPage);
    }

    private void showNextPage() {
        PagerAdapter adapter = getAdapter();
        if (!scrolling) {
            return;
        }
        if (adapter != null && adapter.getCount() > 1) {
            int next = getCurrentItem() + 1;
            // Example: with 3 pages on page 2, next is 3, so it wraps to 0; with cycling off that
            // jump happens without animation.
            if (next >= adapter.getCount()) {
                next = 0;
                setCurrentItem(next, cycleEnabled);
            } else {
                setCurrentItem(next, true);
            }
        }
        // The repost happens even with fewer than two pages, so the loop keeps waiting for the
        // adapter to fill.
        handler.postDelayed(nextPage, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down pauses the timer; scrolling stays true, so the lift can resume it.
                handler.removeCallbacks(nextPage);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                }
                if (scrolling) {
                    handler.postDelayed(nextPage, INTERVAL);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the post stops the main-thread handler from running page turns after the view
        // leaves the window.
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
