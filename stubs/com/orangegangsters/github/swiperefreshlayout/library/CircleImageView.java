/*
 * Stand-in for the app's fork of SwipyRefreshLayout
 * (com.orangegangsters.github.swiperefreshlayout.library.CircleImageView), which no Maven registry serves
 * under this package. Written from the app's callers: an ImageView on a filled circle (with a shadow
 * from Lollipop on) that reports its animations to a listener.
 */
package com.orangegangsters.github.swiperefreshlayout.library;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    private static final float SHADOW_ELEVATION_DP = 4f;

    private final ShapeDrawable circle;
    private final int diameter;
    private Animation.AnimationListener animationListener;

    /**
     * @param color  fill color of the circle
     * @param radius radius in dp; the view's size when its layout params leave it to wrap its content
     */
    public CircleImageView(Context context, int color, float radius) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        diameter = (int) (radius * density * 2);
        circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(SHADOW_ELEVATION_DP * density);
        }
        setBackgroundDrawable(circle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (diameter > 0) {
            setMeasuredDimension(resolveSize(diameter, widthMeasureSpec), resolveSize(diameter, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Fill color of the circle. */
    @Override
    public void setBackgroundColor(int color) {
        if (circle != null && getBackground() == circle) {
            circle.getPaint().setColor(color);
            invalidate();
        } else {
            super.setBackgroundColor(color);
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }
}
