/*
 * Stand-in for ViewPagerIndicator 1.1.x (com.shizhefei.view.indicator.slidebar.ScrollBar), which no Maven
 * registry serves. Written from the app's callers; getMarginBottom() is a member of the fork the app used.
 */
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

/**
 * The bar an indicator draws under (or over) the selected tab.
 */
public interface ScrollBar {

    enum Gravity {
        TOP, BOTTOM
    }

    /** Height of the bar for a tab of the given height. */
    int getHeight(int tabHeight);

    /** Width of the bar for a tab of the given width. */
    int getWidth(int tabWidth);

    /** Distance between the bar and the indicator's bottom edge (BOTTOM gravity). */
    int getMarginBottom();

    /** The view drawn as the bar. */
    View getSlideView();

    Gravity getGravity();
}
