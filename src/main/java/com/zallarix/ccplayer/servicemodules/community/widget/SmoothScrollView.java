/*
 * Scrolls the view back and forth by itself: a one-thread scheduler fires a task that posts a step
 * to the main thread, which moves the content 2 px and reverses at the top or bottom. Once
 * stopScroll shuts the scheduler down, startScroll returns without scheduling again.
 */
package com.zallarix.ccplayer.servicemodules.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SmoothScrollView extends ScrollView {

    /**
     * Pixels moved per step; the sign is the direction and it is negated at each edge.
     */
    private int scrollDirection = 2;
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);

    private TimerTask scrollTask = new TimerTask() {

        @Override
        public void run() {
            // The step reads and moves the view, so it runs on the main thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // reverse direction at the bottom or the top
                    if (computeVerticalScrollRange() - (getScrollY() + getHeight()) == 0) {
                        scrollDirection = -scrollDirection;
                    } else if (getScrollY() == 0) {
                        scrollDirection = -scrollDirection;
                    }
                    smoothScrollBy(0, scrollDirection);
                }
            });
        }
    };
    private boolean scrolling = false;

    public SmoothScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public SmoothScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmoothScrollView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        this.setVerticalScrollBarEnabled(false);
    }

    public void startScroll() {
        if (scrolling) {
            return;
        }

        if (scheduler.isShutdown()) {
            return;
        }

        // Waits 1000 ms, then runs every 100 ms, so at 2 px a step the view travels about 20 px
        // per second.
        scheduler.scheduleAtFixedRate(scrollTask, 1000L, 100L, TimeUnit.MILLISECONDS);
        scrolling = true;
    }

    public void stopScroll() {
        if (scheduler.isShutdown()) {
            return;
        }
        scheduler.shutdown();
    }
}
