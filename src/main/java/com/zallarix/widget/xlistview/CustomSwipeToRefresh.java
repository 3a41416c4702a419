/*
 * Stops the list from claiming horizontal drags: it stores the X of each ACTION_DOWN, and returns
 * false for any ACTION_MOVE that has drifted sideways by more than the system touch slop, leaving
 * the gesture to child views.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeToRefresh extends XListView {

    private float downX;
    private int touchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration config = ViewConfiguration.get(context);
        this.touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                MotionEvent e = MotionEvent.obtain(event);
                downX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                // Only horizontal distance counts: with a 24 px slop, moving from x=100 to x=130
                // (30 px) is never intercepted here, whatever the vertical motion.
                if (Math.abs(moveX - downX) > touchSlop) {
                    // 判定为左右滑动, 不截获事件
                    return false;
                }

        }
        return super.onInterceptTouchEvent(event);
    }
}
