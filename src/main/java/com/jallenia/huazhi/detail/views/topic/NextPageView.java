/*
 * Implements a floating view that the user drags around the screen and that, on release, jumps to
 * the nearer left or right edge, firing a click only if the finger never moved. The constructors
 * compute the allowed box once from the screen size. onTouchEvent then rewrites the view's own
 * margin layout params on every move and on release, so the parent must give it MarginLayoutParams
 * and place it by left and top margins.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jallenia.huazhi.R;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

public class NextPageView extends FrameLayout {
    private static final long DURATION_MILLIS = 100L;
    /**
     * Set true on each press and turned false once a move of one pixel or more is seen.
     */
    private boolean isClick = true;
    private int maxLeftMargin;
    private int maxTopMargin;
    private int minLeftMargin;
    private int minTopMargin;
    float touchDownX = 0.0F;
    float touchDownY = 0.0F;
    /**
     * Negative until the first touch, when width and height are read from the layout params and
     * kept for all later gestures.
     */
    float viewHeight = -1.0f;
    float viewWidth = -1.0f;

    public NextPageView(Context context) {
        super(context);
        initMargins(context);
    }

    public NextPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMargins(context);
    }

    /**
     * Returns the bound for the view's right edge measured from the left, not a distance from the
     * right side.
     */
    public int getRightMargin() {
        return this.maxLeftMargin;
    }

    public int getBottomMargin() {
        return this.maxTopMargin;
    }

    private void initMargins(Context context) {
        this.minLeftMargin = ScreenUtils.dpToPx(16.0f);
        // The context is cast to Activity, so the view must be created with an activity context.
        // The top bound sits 16dp below the status bar plus the title bar.
        this.minTopMargin = this.minLeftMargin + (int) (ScreenUtils.getStatusBarHeight((Activity) context) + context.getResources().getDimension(R.dimen.title_bar_height));
        // With a 1080px short side at 3x density, minLeftMargin is 48 and this gives 1032, the
        // furthest x the right edge may reach.
        this.maxLeftMargin = ScreenUtils.getScreenShortSide() - this.minLeftMargin;
        this.maxTopMargin = ScreenUtils.getScreenLongSide() - this.minTopMargin;
    }

    @Override
    @RequiresApi(api = 19)
    public boolean onTouchEvent(MotionEvent event) {
        MarginLayoutParams parentParams = (MarginLayoutParams) getLayoutParams();
        if (this.viewWidth < 0.0f) {
            this.viewWidth = (float) parentParams.width;
            this.viewHeight = (float) parentParams.height;
        }
        switch (event.getAction()) {
            // Other actions, such as cancel, only return true with no snap.
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                this.isClick = true;
                break;
            case MotionEvent.ACTION_UP:
                // On release the view's centre is compared with the screen middle. For example,
                // width 100 at leftMargin 500 gives 550 > 540, so it jumps to 1032 - 100 = 932,
                // while at leftMargin 400 it goes to 48. The vertical position is kept as it is.
                this.touchDownX = 0.0f;
                this.touchDownY = 0.0f;
                // Snap to the nearer horizontal edge
                if (((float) parentParams.leftMargin) + this.viewWidth / 2.0f > ScreenUtils.getScreenShortSide() / 2.0f) {
                    parentParams.leftMargin = (int) (((float) this.maxLeftMargin) - this.viewWidth);
                } else {
                    parentParams.leftMargin = this.minLeftMargin;
                }
                setLayoutParams(parentParams);
                if (this.isClick) {
                    performClick();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // getX is relative to this view, which follows the finger, so the offset from the
                // touch-down point inside the view is how far to shift the margins.
                float mEventX = event.getX() - this.touchDownX;
                float mEventY = event.getY() - this.touchDownY;
                if (Math.abs(mEventX) >= 1.0f || Math.abs(mEventY) >= 1.0f) this.isClick = false;
                // The left margin is clamped between minLeftMargin and maxLeftMargin minus the
                // width, 48 to 932 in the example above. The top margin is clamped the same way
                // between minTopMargin and maxTopMargin minus the height.
                float leftMargin = ((float) parentParams.leftMargin) + mEventX;
                if (leftMargin < ((float) this.minLeftMargin)) leftMargin = (float) this.minLeftMargin;
                if (this.viewWidth + leftMargin > ((float) this.maxLeftMargin)) {
                    leftMargin = ((float) this.maxLeftMargin) - this.viewWidth;
                }
                parentParams.leftMargin = (int) leftMargin;
                float topMargin = ((float) parentParams.topMargin) + mEventY;
                if (topMargin < ((float) this.minTopMargin)) {
                    topMargin = (float) this.minTopMargin;
                }
                if (this.viewHeight + topMargin > ((float) this.maxTopMargin)) {
                    topMargin = ((float) this.maxTopMargin) - this.viewHeight;
                }
                parentParams.topMargin = (int) topMargin;
                setLayoutParams(parentParams);
                if (LogUtils.isDebug()) {
                    LogUtils.log("test", "mEventX = " + mEventX + " mEventY = " + mEventY + " leftMargin = " + leftMargin + " topMargin =  " + topMargin
                        + " ex = " + event.getX() + " ey = " + event.getY() + " rawX = " + event.getRawX() + " rawY = " + event.getRawY());
                    break;
                }
                break;
        }
        // Returning true for every action keeps the whole gesture, up event included, coming to
        // this view.
        return true;
    }

    @Override
    public boolean performClick() {
        // Delegates to the superclass, so a listener set with setOnClickListener runs on a tap.
        return super.performClick();
    }
}
