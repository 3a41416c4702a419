/*
 * Adds swipe-to-go-back to a title-bar activity by delegating to a SwipeBackHelper. onCreate
 * creates the helper and installs it, which inflates the swipe layout and clears the window
 * backgrounds. onPostCreate then attaches that layout to the activity, so the helper must already
 * exist by then. View lookups fall back to the swipe layout, and the SwipeBackable methods forward
 * to it.
 */
package com.jallenia.business.widgets.swipeback.app;

import android.os.Bundle;
import android.view.View;

import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.business.widgets.swipeback.SwipeBackLayout;
import com.jallenia.business.widgets.swipeback.SwipeBackUtils;

public class SwipeBackActivity extends BaseTitleBarActivity implements SwipeBackable {
    private SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.install();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.attachToActivity();
    }

    @Override
    public View findViewById(int viewId) {
        View v = super.findViewById(viewId);
        // The null check covers lookups made before onCreate assigns the helper, for example
        // during super.onCreate.
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findSwipeViewById(viewId);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setGestureEnabled(boolean gestureEnabled) {
        getSwipeBackLayout().setEnableGesture(gestureEnabled);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent before the scroll-out, as the helper's edge-touch
        // listener does for gesture swipes.
        SwipeBackUtils.convertToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
