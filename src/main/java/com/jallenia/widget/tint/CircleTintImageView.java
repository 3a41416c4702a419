/*
 * Clips the view's image to a circle: the path is the oval inscribed in the square content bounds
 * that the base class computes.
 */
package com.jallenia.widget.tint;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleTintImageView extends ShapedTintImageView {

    public CircleTintImageView(Context context) {
        super(context);
    }

    public CircleTintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTintImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Path createShapePath(RectF bounds) {
        Path path = new Path();
        // The bounds passed in are square, so this oval is a circle.
        path.addOval(bounds, Path.Direction.CW);
        return path;
    }

}
