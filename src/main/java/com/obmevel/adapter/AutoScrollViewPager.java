/*
 * One Runnable on the main-thread Handler turns a page and re-posts itself after interval while
 * autoScroll is set; startAutoScroll sets the flag and posts the first step. Touches, attach and
 * detach only remove or re-post the pending step, and nothing here clears the flag.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves on to the next page every interval once startAutoScroll is called, back to
 * the first page after the last. A touch pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 1500L;

    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            if (autoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated calls from running two chains, which would double the step
        // rate.
        handler.removeCallbacks(scrollStep);
        handler.postDelayed(scrollStep, interval);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With zero or one page the step does nothing, but the chain keeps running, so pages added
        // later start turning.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // The wrap is unanimated: with 4 pages, the step after index 3 jumps to 0 instead of
            // sliding back across 2 and 1.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollStep);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollStep);
                // Lifting the finger waits a full interval again, so the page does not turn right
                // after a swipe.
                handler.postDelayed(scrollStep, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }
}
