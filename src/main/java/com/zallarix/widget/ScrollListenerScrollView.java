package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollListenerScrollView extends ScrollView {

    /**
     * Cleared on the first onScrollChanged whether or not a listener is set. onScrollStart
     * therefore fires at most once per instance, and never if the listener is attached after that
     * first scroll.
     */
    private boolean firstScrollPending = true;
    private OnScrollListener scrollListener = null;

    public ScrollListenerScrollView(Context paramContext) {
        super(paramContext);
    }

    public ScrollListenerScrollView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public ScrollListenerScrollView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public void setOnScrollListener(OnScrollListener paramOnScrollListener) {
        this.scrollListener = paramOnScrollListener;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs on draw passes, so the position can be reported repeatedly with the
        // same value.
        if (this.scrollListener != null)
            this.scrollListener.onScrollPositionChanged(getScrollY());
    }

    @Override
    protected void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
        if (this.firstScrollPending) {
            if (this.scrollListener != null)
                this.scrollListener.onScrollStart();
        }
        this.firstScrollPending = false;
    }

    public static abstract interface OnScrollListener {
        public abstract void onScrollPositionChanged(int paramInt);

        public abstract void onScrollStart();
    }
}
