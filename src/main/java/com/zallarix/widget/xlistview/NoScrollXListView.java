/*
 * An XListView meant to sit inside a scrolling parent. It measures itself to its full content
 * height, and on each move decides whether the parent may take the gesture.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class NoScrollXListView extends XListView {
    /**
     * Local Y of the last event that reached normal dispatch.
     */
    private float lastTouchY;

    public NoScrollXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollXListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        // DOWN blocks parent interception. An upward finger move releases the gesture to the
        // parent unless the last visible index equals count minus two. Any downward move releases
        // it. A released event returns false and does not update lastTouchY.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 当手指按下的时候　使父类ScrollView不拦截子类的touch事件
            parent.requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (lastTouchY>ev.getY()) {
                if (getListView().getLastVisiblePosition() != getListView().getCount()-2) {
                    parent.requestDisallowInterceptTouchEvent(false);
                    return false;
                } else {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            } else if (ev.getY()>lastTouchY) {
                parent.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        }
        lastTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 重新计算ListView的高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A size of MAX_VALUE >> 2 under AT_MOST lets ListView measure every row instead of
        // limiting itself to the parent's height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
