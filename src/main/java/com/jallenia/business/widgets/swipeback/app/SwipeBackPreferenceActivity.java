/*
 * Applies the same swipe-back delegation as SwipeBackActivity, on a PreferenceActivity base. The
 * helper is created and installed in onCreate, and its layout is attached in onPostCreate. View
 * lookups fall back to the swipe layout.
 */
package com.jallenia.business.widgets.swipeback.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.jallenia.business.widgets.swipeback.SwipeBackLayout;

public class SwipeBackPreferenceActivity extends PreferenceActivity implements SwipeBackable {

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
        // A view missing from the normal hierarchy is looked up in the swipe layout. The helper
        // null check covers calls made before onCreate.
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
        // No translucent conversion happens here. The window turns translucent only through the
        // helper's edge-touch listener.
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
