/*
 * A pager whose swipe paging can be switched off while page changes made from code keep working.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jallenia.widget.ViewPagerFixed;

public class NoScrollViewPager extends ViewPagerFixed {
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 禁止滑动时不消化左右滑动事件
        if (noScroll)
        {
            return false;
        } else {

            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When noScroll is set, the pager does not intercept, so drags go to the children. Its
        // onTouchEvent also returns false and hands them back to the parent, so the page never
        // moves by touch.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Delegates unchanged, so setting a page from code still works while noScroll is true.
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public boolean performClick() {

        return super.performClick();
    }
}
