/*
 * A ViewDragHelper tracks left-edge drags, and the content view is captured only through
 * onEdgeDragStarted. DragCallback records the content's offset and scroll fraction: onLayout uses
 * the offset to place the content, and drawChild uses the position and fraction to size and fade
 * the dim strip. Listeners hear of edge touches, of crossing the threshold once per drag, and of
 * every state or position change. Until attachToActivity runs, contentView is null, so edge drags
 * capture nothing and scrollToFinishActivity only finishes the activity.
 */
package com.jallenia.business.widgets.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that lets the user drag an activity's content to the right from the left screen edge;
 * let go past a third of the width (or with a fling) and the content slides out and the activity
 * finishes, otherwise it slides back. attachToActivity moves the activity's content into this
 * layout. While dragging, the part of the screen the content has left is dimmed.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

    /**
     * This is the fraction of the width past which a release with zero horizontal speed finishes
     * the activity; e.g. on a 1080 px layout it is 324 px.
     */
    private static final float FINISH_THRESHOLD = 0.3f;
    /**
     * This is the strongest dim (0x99 of 0xFF); the dim lessens as the content moves and reaches 0
     * at full width.
     */
    private static final int MAX_SCRIM_ALPHA = 0x99;

    private final ViewDragHelper dragHelper;
    private final List<SwipeBackListener> listeners = new ArrayList<>();
    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    private boolean overThreshold;
    /**
     * The drag offset is kept so that a relayout puts a dragged content view back where the drag
     * left it, not at 0.
     */
    private int contentLeft;
    /**
     * The content offset as a fraction of this layout's width: 0 at rest and 1 when fully off
     * screen.
     */
    private float scrollPercent;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        setWillNotDraw(false);
    }

    public void addSwipeListener(SwipeBackListener listener) {
        listeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    /**
     * Puts this layout between the window's decor view and the activity's content.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The theme's window background is copied onto the moved view, so the sliding content
        // keeps its own background.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child must be a ViewGroup; it is moved under this layout, and
        // this layout is added to the decor in its place.
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    /**
     * Slides the content out to the right and finishes the activity.
     */
    public void scrollToFinishActivity() {
        if (contentView == null) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        // overThreshold is set first so that listeners get no threshold event during this
        // programmatic slide; reaching full width then finishes the activity in
        // onViewPositionChanged.
        overThreshold = true;
        dragHelper.smoothSlideViewTo(contentView, getWidth(), 0);
        // invalidate leads to computeScroll, which drives the slide frame by frame.
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            // A pointer the helper never saw going down; ignore the event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and up event.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            // The content is laid out at the drag offset and at its measured size, with its top at
            // 0.
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // The dim lessens with distance: at scrollPercent 0.5, alpha = (int)(153 * 0.5) = 76,
            // drawn as black over the strip left of the content.
            int alpha = (int) (MAX_SCRIM_ALPHA * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle animation and posts another frame until the animation
        // ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface SwipeBackListener {
        /**
         * @param state         STATE_IDLE, STATE_DRAGGING or STATE_SETTLING
         * @param scrollPercent how far the content has moved, 0 to 1
         */
        void onScrollStateChange(int state, float scrollPercent);

        /**
         * A drag starts at a screen edge (ViewDragHelper.EDGE_LEFT).
         */
        void onEdgeTouch(int edgeFlag);

        /**
         * The content is dragged past the point where letting go finishes the activity.
         */
        void onScrollOverThreshold();
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Returning false stops ordinary touches from grabbing the content, so a drag can only
            // begin from the left edge.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (contentView == null) {
                return;
            }
            overThreshold = false;
            for (SwipeBackListener listener : listeners) {
                listener.onEdgeTouch(edgeFlags);
            }
            dragHelper.captureChildView(contentView, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper count horizontal movement as a drag, which it
            // checks before intercepting touches.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The content is kept between 0 and the layout width; e.g. -20 becomes 0, and 1200 on
            // a 1080 px layout becomes 1080.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            scrollPercent = getWidth() == 0 ? 0 : Math.abs((float) left / getWidth());
            invalidate();
            // overThreshold makes this fire once per drag; onEdgeDragStarted resets it.
            if (scrollPercent >= FINISH_THRESHOLD && !overThreshold) {
                overThreshold = true;
                for (SwipeBackListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            for (SwipeBackListener listener : listeners) {
                listener.onScrollStateChange(dragHelper.getViewDragState(), scrollPercent);
            }
            // At full width the activity finishes with no exit animation; isFinishing prevents
            // repeat calls on later position updates.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling finishes and any leftward fling returns the content; only a zero
            // x velocity falls back to distance, e.g. 0.35 finishes and 0.3 returns.
            boolean finish = xvel > 0 || (xvel == 0 && scrollPercent > FINISH_THRESHOLD);
            dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeBackListener listener : listeners) {
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
