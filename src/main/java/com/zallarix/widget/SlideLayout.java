/*
 * A frame with a header child and a content child laid out below it. Vertical drags move the
 * header up out of view, the content follows, and this continues until the header is fully hidden.
 * dispatchTouchEvent sorts each gesture as horizontal, which goes straight to the children, or
 * vertical, which translates both views. Hiding and showing are reported through OnHideListener.
 * headTranslationY is the header's resting offset and the lowest point it can be dragged to, and
 * show() returns both views to it. Once the header is hidden, touches go to the children, with x
 * pinned so a vertical drag cannot turn sideways.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jallenia.utils.ScreenUtils;

public class SlideLayout extends FrameLayout {

    private ViewGroup contentView;
    private View headView;
    private float downY;
    private float downX;
    private float startX;
    private boolean hidden = false;
    private boolean horizontalSwipe = false;
    private boolean verticalSwipe = false;
    private OnHideListener hideListener;
    private float headTranslationY;
    /**
     * Slops are compared against movement since the previous event, not since the press, because
     * downX and downY are updated on every move.
     */
    private int verticalSlop = ScreenUtils.dpToPx(2);
    private int horizontalSlop = ScreenUtils.dpToPx(5);
    private boolean moved = false;

    public boolean isHidden() {
        return hidden;
    }

    public SlideLayout(Context context) {
        super(context);
        init(context);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Posting defers the child lookup until the children exist, for example after XML
        // inflation. The first child must be the header and the second a ViewGroup.
        post(this::bindChildViews);
    }

    private void bindChildViews() {
        headView = getChildAt(0);
        contentView = (ViewGroup) getChildAt(1);
        // The content starts directly under the header, wherever the header currently sits.
        contentView.setTranslationY(headView.getHeight() + headView.getTranslationY());
    }

    /**
     * 设置头部View和内容View
     *
     * @param headView    头部View
     * @param contentView 内容View
     */
    public void setView(View headView, ViewGroup contentView) {
        this.headView = headView;
        this.contentView = contentView;
        addView(headView);
        addView(contentView);
        contentView.post(() -> positionBelow(contentView, headView));
    }

    private static void positionBelow(ViewGroup content, View head) {
        content.setTranslationY(head.getHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (hidden) {
            // While hidden, an ongoing vertical drag ends with CANCEL instead of UP, so children
            // do not take it as a tap.
            if (verticalSwipe) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    verticalSwipe = false;
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                event.setLocation(startX, event.getY());
            }
            return super.dispatchTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            horizontalSwipe = false;
            verticalSwipe = false;
            downY = event.getY();
            downX = event.getX();
            startX = event.getX();
            moved = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float deltaY = event.getY() - downY;
            float deltaX = event.getX() - downX;
            downY = event.getY();
            downX = event.getX();
            if (!verticalSwipe) {
                if (horizontalSwipe) {
                    return super.dispatchTouchEvent(event);
                }
                // A move counts as horizontal only if it passes the slop and is wider than it is
                // tall. After that, the rest of the gesture goes to the children unchanged.
                if (Math.abs(deltaX) > horizontalSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                    horizontalSwipe = true;
                    return super.dispatchTouchEvent(event);
                }
            }
            if (Math.abs(deltaY) > verticalSlop) {
                verticalSwipe = true;
            }

            // If the drag is downward and the header already sits at its resting offset, the
            // content scrolls instead, with x pinned to the press point.
            if (deltaY > 0 && headView.getTranslationY() >= headTranslationY) {
                event.setLocation(startX, event.getY());
                return super.dispatchTouchEvent(event);
            }

            float moveY = headView.getTranslationY() + deltaY;

            // Example: header height 100, resting offset 0, header at -30 and deltaY -90 give
            // -120. That is clamped to -100, and the content moves to 0.
            if (moveY < -headView.getHeight()) {
                moveY = -headView.getHeight();
            } else if (moveY > headTranslationY) {
                moveY = headTranslationY;
            }

            if (!hidden && moveY >= -headView.getHeight() && moveY <= headTranslationY) {
                // This reads the header's position from before this move's translation. Hiding is
                // therefore reported on the move after the header reaches the top, or on release.
                if (headView.getTranslationY() <= -headView.getHeight()) {
                    hidden = true;
                    if (hideListener != null) {
                        hideListener.onHide();
                    }
                }
                ViewCompat.animate(headView).translationY(moveY).setDuration(0).start();
                ViewCompat.animate(contentView).translationY(moveY + headView.getHeight()).setDuration(0).start();

            }
            moved = true;
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (headView.getTranslationY() <= -headView.getHeight()) {
                hidden = true;
                if (hideListener != null) {
                    hideListener.onHide();
                }
            }
            // A gesture that dragged ends with CANCEL, so a child under the finger does not get a
            // click.
            if (moved) {
                event.setAction(MotionEvent.ACTION_CANCEL);
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 显示
     */
    public void show() {
        hidden = false;
        if (headView != null) {
            ViewCompat.animate(headView).translationY(headTranslationY).setDuration(0).start();
            ViewCompat.animate(contentView).translationY(headView.getHeight() + headTranslationY).setDuration(0).start();
            if (hideListener != null) {
                hideListener.onShow();
            }
        }
    }

    public void setOnHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    public void setHeadTransationY(float headTransationY) {
        this.headTranslationY = headTransationY;
    }

    public interface OnHideListener {
        void onHide();

        void onShow();
    }

}
