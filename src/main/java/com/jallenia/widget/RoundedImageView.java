/*
 * Adds a gray press tint on top of the library RoundedImageView it extends. With the filter
 * enabled, onTouchEvent feeds each event to a GestureDetector that calls back into this view.
 * onDown tints the image drawable, or the background when there is no image. A single tap clears
 * the tint and performs a click, a long press performs a long click, and ACTION_UP or
 * ACTION_CANCEL also clear the tint. With the filter disabled, touches take the normal view path
 * and both tint methods return at once.
 */
package com.jallenia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView implements
        GestureDetector.OnGestureListener {
    private boolean filterEnabled;
    private GestureDetector gestureDetector;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this method. A subclass that overrides it must call super, so the
     * gesture detector exists before touches arrive.
     */
    protected void init() {
        gestureDetector = new GestureDetector(getContext(), this);
    }

    public void setCornerRadius(float[] cornerRadius) {
        // Arrays shorter than four are ignored. The first four values go to the library's
        // four-corner setter in the order given.
        if (cornerRadius.length < 4) return;

        super.setCornerRadius(cornerRadius[0], cornerRadius[1], cornerRadius[2], cornerRadius[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!filterEnabled) {
            return super.onTouchEvent(event);
        }

        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL ||
                event.getActionMasked() == MotionEvent.ACTION_UP) {
            clearFilter();
        }

        // The parent's onTouchEvent is called directly with the same event, so the parent also
        // sees the gesture that this view consumes.
        ViewParent parent = getParent();
        if (null != parent) {
            ((ViewGroup) parent).onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void setFilter() {
        if (!filterEnabled) {
            return;
        }

        Drawable drawable = getDrawable();
        if (null == drawable) {
            drawable = getBackground();
        }

        if (null != drawable) {
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }

        invalidate();
    }

    public void clearFilter() {
        if (!filterEnabled) {
            return;
        }

        Drawable drawable = getDrawable();
        if (null == drawable) {
            drawable = getBackground();
        }

        if (null != drawable) {
            drawable.clearColorFilter();
        }

        invalidate();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        setFilter();
        // Returning true claims the DOWN event, which lets the detector receive the rest of the
        // gesture for tap and long-press detection.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        clearFilter();
        performClick();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }


}
