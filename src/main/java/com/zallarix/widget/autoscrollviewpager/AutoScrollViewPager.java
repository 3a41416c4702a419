/*
 * Advances the pager one page per interval while auto scroll is on, wrapping from the last page to
 * the first. A single Runnable on a main-thread handler reschedules itself after each step.
 * startAutoScroll and stopAutoScroll add and remove it, and the autoScrolling flag lets a run that
 * is already queued end the loop. A pressed finger sets touching, which skips page changes but
 * keeps the loop going. Detaching from the window drops the queued run, and reattaching restarts
 * it if the flag is still set.
 */
package com.zallarix.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves on to the next page every few seconds while auto scroll is on. A finger
 * on the pager holds the scrolling until it is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL_MILLIS = 4000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScrolling;
    private boolean touching;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // A run that stayed queued after the flag was cleared stops here instead of
            // rescheduling itself.
            if (!autoScrolling) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            if (!touching && adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // With 3 pages, from item 2 next is 3, which is not below the count, so the pager
                // goes back to item 0.
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            // This is rescheduled even when the step was skipped, so scrolling resumes after a
            // touch or once the adapter has more than one page.
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing the run first keeps a repeated start from queuing a second chain of runs.
        handler.removeCallbacks(scrollTask);
        autoScrolling = true;
        handler.postDelayed(scrollTask, INTERVAL_MILLIS);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow leaves autoScrolling set, so a scroll that was on before detaching
        // resumes here.
        if (autoScrolling) {
            startAutoScroll();
        }
    }
}
