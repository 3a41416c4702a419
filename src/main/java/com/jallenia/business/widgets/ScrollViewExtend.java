/*
 * ScrollView that never scrolls on its own to bring a focused child into view. It also stops
 * intercepting drags that have moved more sideways than vertically since the finger went down,
 * leaving them to children.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;


public class ScrollViewExtend extends ScrollView {

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float xDistance;
    private float yDistance;
    private float xLast;
    private float yLast;

    // Do not scroll automatically to bring a focused child on screen
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    // Mostly horizontal drags are left to the children
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDistance = 0;
                xDistance = 0;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Distances add up from ACTION_DOWN. For example, moves totalling x=30 and y=10
                // return false, so the child keeps the gesture. Otherwise the case falls through
                // to default and the ScrollView decides.
                if (xDistance > yDistance) {
                    return false;
                }
            default:
                return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
