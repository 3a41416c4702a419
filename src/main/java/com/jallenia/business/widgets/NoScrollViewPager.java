/*
 * ViewPagerFixed whose swiping can be switched off with setNoScroll; swiping starts enabled. The
 * scrollTo, setCurrentItem and performClick overrides only call the parent.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jallenia.widget.ViewPagerFixed;


public class NoScrollViewPager extends ViewPagerFixed
{
    private boolean noScroll = false;

    public NoScrollViewPager(Context context)
    {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll)
    {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // Refusing touches here and in onInterceptTouchEvent keeps children touchable while the
        // pager never drags; setCurrentItem still moves pages.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {

        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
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
