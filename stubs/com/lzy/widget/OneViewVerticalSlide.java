/*
 * Stand-in for jeasonlzy's ViewCore OneViewVerticalSlide (com.lzy.widget.OneViewVerticalSlide), which no
 * Maven registry serves. Written from the app's callers: a frame whose content can be dragged up or
 * down when it cannot scroll itself; released far enough downwards it calls the pull-down listener,
 * otherwise it slides back. The outer drag callback is told every position change.
 */
package com.lzy.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class OneViewVerticalSlide extends FrameLayout {

    /** Part of the height the content must be pulled down to trigger the listener. */
    private static final float TRIGGER_FRACTION = 1f / 6;

    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private OnPullDownListener onPullDownListener;
    private ViewDragHelper.Callback outDragCallBack;
    private float downX;
    private float downY;
    private int contentLeft;
    private int contentTop;

    public OneViewVerticalSlide(Context context) {
        this(context, null);
    }

    public OneViewVerticalSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.onPullDownListener = listener;
    }

    /** Receives the drag callbacks too (its tryCaptureView answer is not used). */
    public void setOutDragCallBack(ViewDragHelper.Callback callback) {
        this.outDragCallBack = callback;
    }

    public interface OnPullDownListener {
        /**
         * The content was released after a pull down. Return true to leave it where it is, false to
         * let it slide back.
         */
        boolean onPullDown();
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragHelper.processTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (ev.getPointerCount() > 1) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 1.5f
                        && !canScroll(content, dy > 0 ? -1 : 1)) {
                    dragHelper.captureChildView(content, ev.getPointerId(0));
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }

    /** Whether the view or a view inside it can scroll vertically in this direction. */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return dragHelper.getCapturedView() != null || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only captured explicitly once a vertical drag is recognised.
            return false;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            contentLeft = capturedChild.getLeft();
            contentTop = getPaddingTop() + ((MarginLayoutParams) capturedChild.getLayoutParams()).topMargin;
            if (outDragCallBack != null) {
                outDragCallBack.onViewCaptured(capturedChild, activePointerId);
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return contentLeft;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (outDragCallBack != null) {
                outDragCallBack.onViewPositionChanged(changedView, left, top - contentTop, dx, dy);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (outDragCallBack != null) {
                outDragCallBack.onViewDragStateChanged(state);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int pulled = releasedChild.getTop() - contentTop;
            boolean keep = false;
            if (pulled > getHeight() * TRIGGER_FRACTION && onPullDownListener != null) {
                keep = onPullDownListener.onPullDown();
            }
            if (!keep) {
                dragHelper.settleCapturedViewAt(contentLeft, contentTop);
                ViewCompat.postInvalidateOnAnimation(OneViewVerticalSlide.this);
            }
            if (outDragCallBack != null) {
                outDragCallBack.onViewReleased(releasedChild, xvel, yvel);
            }
        }
    }
}
