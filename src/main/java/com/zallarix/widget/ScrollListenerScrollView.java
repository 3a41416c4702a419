/*
 * Extends ScrollView with one listener. It is told the scroll position on each computeScroll call
 * and told once when scrolling first starts.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollListenerScrollView extends ScrollView {

    private boolean firstScrollPending = true;
    private OnScrollListener scrollListener = null;

    public ScrollListenerScrollView(Context context) {
        super(context);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs during drawing, not only while the view is scrolling, so the listener
        // may receive the same position repeatedly.
        if (this.scrollListener != null)
            this.scrollListener.onScrollPositionChanged(getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The flag is cleared after the first scroll change and never set again. So onScrollStart
        // fires at most once per view, and not at all if no listener was set at that moment.
        if (this.firstScrollPending) {
            if (this.scrollListener != null)
                this.scrollListener.onScrollStart();
        }
        this.firstScrollPending = false;
    }

    public static abstract interface OnScrollListener {
        public abstract void onScrollPositionChanged(int scrollY);

        public abstract void onScrollStart();
    }
}
