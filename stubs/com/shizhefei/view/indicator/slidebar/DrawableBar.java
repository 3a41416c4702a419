/*
 * Stand-in for ViewPagerIndicator 1.1.x (com.shizhefei.view.indicator.slidebar.DrawableBar), which no
 * Maven registry serves. Written from the app's callers.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * A bar drawn with a drawable resource, at the drawable's own size unless overridden.
 */
public class DrawableBar implements ScrollBar {

    protected final View view;
    protected final Drawable drawable;
    protected Gravity gravity;

    public DrawableBar(Context context, int drawableId) {
        this(context, drawableId, Gravity.BOTTOM);
    }

    public DrawableBar(Context context, int drawableId, Gravity gravity) {
        this.view = new View(context);
        this.drawable = ContextCompat.getDrawable(context, drawableId);
        this.gravity = gravity;
        view.setBackgroundDrawable(drawable);
    }

    @Override
    public int getHeight(int tabHeight) {
        int intrinsic = drawable == null ? -1 : drawable.getIntrinsicHeight();
        return intrinsic > 0 ? intrinsic : tabHeight;
    }

    @Override
    public int getWidth(int tabWidth) {
        int intrinsic = drawable == null ? -1 : drawable.getIntrinsicWidth();
        return intrinsic > 0 ? intrinsic : tabWidth;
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
