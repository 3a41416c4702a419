/*
 * Vertical pager that refuses touch events while its lock is on, both when intercepting and when
 * handling them, so drags reach children or nothing and pages change only from code. The lock
 * starts on and this class has no setter for it.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class NoScrollVerticalViewPager extends VerticalViewPager {

    private boolean isScrollLocked = true;

    public NoScrollVerticalViewPager(Context context) {
        super(context);
    }

    public NoScrollVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isScrollLocked) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isScrollLocked) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
