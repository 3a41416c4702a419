/*
 * Defines the contract both swipe-back activities share: reach the swipe layout, toggle its
 * gesture, and finish by scrolling out.
 */
package com.jallenia.business.widgets.swipeback.app;

import com.jallenia.business.widgets.swipeback.SwipeBackLayout;

public interface SwipeBackable {
    SwipeBackLayout getSwipeBackLayout();

    void setGestureEnabled(boolean gestureEnabled);

    void scrollToFinishActivity();
}
