/*
 * Relative layout that guesses whether the soft keyboard is showing. It compares its height spec
 * with the screen height below the window's visible top, and tells a listener each time that gap
 * changes.
 */
package com.zallarix.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jallenia.utils.LogUtils;

public class RelativeLayoutThatDetectsSoftKeyboard extends RelativeLayout {

    private int lastKeyboardDiff = 0;
    private KeyboardListener listener;
    Rect visibleFrame = new Rect();
    /**
     * Gap in pixels above which the keyboard counts as shown; setKeyboardsHeight replaces it.
     */
    int minKeyboardHeight = 132;

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public RelativeLayoutThatDetectsSoftKeyboard(Context context) {
        super(context);
    }

    public RelativeLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int actualHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // The view's context must be an Activity, or this cast throws.
        View rootView = ((Activity)getContext()).getWindow().getDecorView();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int top = visibleFrame.top;
        // Example: screen height 1920, visible top 72 and a height spec of 1848 give 0; if the
        // layout gets only 1000, the gap is 848, which is above 132, so the listener receives true
        // and 848.
        int keyboardDiff = getResources().getDisplayMetrics().heightPixels - top - actualHeight;
        if (lastKeyboardDiff != keyboardDiff) {
            if (listener != null) {
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.debug("HomeActivity","RelativeLayoutThatDetectsSoftKeyboard diff : " + keyboardDiff);
                }
                listener.onKeyboardStateChanged(keyboardDiff > minKeyboardHeight,keyboardDiff);
            }
            // Updated even when no listener is set, so a listener added later hears only later
            // changes.
            lastKeyboardDiff = keyboardDiff;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setKeyboardsHeight(int height) {
        minKeyboardHeight = height;
    }

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean state, int keyboardYOdd);
    }
}
