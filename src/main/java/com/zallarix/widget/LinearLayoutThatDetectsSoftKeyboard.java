/*
 * Estimates the soft keyboard height on every measure pass from the height the parent offers this
 * layout, and tells the listener only when the estimate changes.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;


/**
 * 软键盘显示监听
 */
public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {

    public interface OnSoftKeyboardListener {
        void onSoftKeyboardChanged(boolean shown, int keyboardHeight);
    }

    private OnSoftKeyboardListener keyboardListener;
    /**
     * Last estimate; starting at 0 means the first measure with a nonzero estimate is reported.
     */
    private int keyboardHeight = 0;
    Rect visibleRect = new Rect();

    public LinearLayoutThatDetectsSoftKeyboard(Context context) {
        super(context);
    }

    public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnSoftKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int proposedheight = MeasureSpec.getSize(heightMeasureSpec);

        // Keyboard height is estimated as the screen height minus visibleRect.top minus the
        // height offered to this layout. For example, 2340 - 0 - 1500 = 840, which counts as
        // shown.
        final int actualHeight = getResources().getDisplayMetrics().heightPixels - visibleRect.top - proposedheight;
        if (keyboardHeight != actualHeight) {
            if (keyboardListener != null) {
                // An estimate above 128px counts as shown. The stored value updates even with no
                // listener, so a listener set later hears only the next change.
                keyboardListener.onSoftKeyboardChanged(actualHeight > 128, actualHeight);
            }
            keyboardHeight = actualHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
