/*
 * Stand-in for ViewPagerIndicator 1.1.x (com.shizhefei.view.indicator.slidebar.ColorBar), which no Maven
 * registry serves. Written from the app's callers.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.View;

/**
 * A plain colored bar, as wide as the tab unless getWidth is overridden.
 */
public class ColorBar implements ScrollBar {

    protected final View view;
    protected int color;
    protected int height;
    protected Gravity gravity;

    public ColorBar(Context context, int color, int height) {
        this(context, color, height, Gravity.BOTTOM);
    }

    public ColorBar(Context context, int color, int height, Gravity gravity) {
        this.view = new View(context);
        this.color = color;
        this.height = height;
        this.gravity = gravity;
        view.setBackgroundColor(color);
    }

    @Override
    public int getHeight(int tabHeight) {
        return height == 0 ? tabHeight : height;
    }

    @Override
    public int getWidth(int tabWidth) {
        return tabWidth;
    }

    @Override
    public int getMarginBottom() {
        return 0;
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }
}
