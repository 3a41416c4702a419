/*
 * Holds the swipe layout for one activity and wires it in two steps. install inflates the layout
 * and registers its listener, and attachToActivity then hands the layout the activity. The steps
 * must run in that order, because attachToActivity dereferences the layout that install creates.
 */
package com.jallenia.business.widgets.swipeback.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.jallenia.huazhi.R;

import com.jallenia.business.widgets.swipeback.SwipeBackLayout;
import com.jallenia.business.widgets.swipeback.SwipeBackUtils;

public class SwipeBackHelper {
    private SwipeBackLayout swipeBackLayout;
    private Activity activity;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void install() {
        // The window background becomes transparent and the decor background is removed, so
        // nothing opaque is left behind the swipe layout.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackground(null);
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Only edge touches act: the activity turns translucent as soon as a swipe can
                // start. The threshold and state callbacks are left empty.
                SwipeBackUtils.convertToTranslucent(activity);
            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }
        });
    }

    public void attachToActivity() {
        swipeBackLayout.attachToActivity(activity);
    }

    /**
     * This returns null before install instead of throwing, so the activities' findViewById
     * fallback can call it at any point.
     */
    public View findSwipeViewById(int viewId) {
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(viewId);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
