/*
 * A touch listener that counts presses and calls onDoubleClick when two presses in a row land less
 * than 500 ms apart.
 */
package com.zallarix.widget;

import android.view.MotionEvent;
import android.view.View;

public abstract class DoubleClickListener implements View.OnTouchListener {
    int clickCount = 0;
    long firstClickTime = 0;
    long secondClickTime = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickCount++;
            if (clickCount == 1) {
                firstClickTime = System.currentTimeMillis();
            } else if (clickCount == 2) {
                secondClickTime = System.currentTimeMillis();
                // The counter resets after every second press. A slow pair, for example 700 ms
                // apart, is dropped, and the next press starts a new pair.
                if (secondClickTime - firstClickTime < 500) {
                    onDoubleClick();

                }
                clickCount = 0;
                firstClickTime = 0;
                secondClickTime = 0;
            }
        }
        // Returning true consumes every touch, so the view's own click handling never sees them.
        return true;
    }

    public abstract void onDoubleClick();
}
