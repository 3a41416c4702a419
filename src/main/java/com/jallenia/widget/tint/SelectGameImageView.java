/*
 * Builds a shape with two rounded corners, top-left and bottom-right, that follow the oval
 * inscribed in bounds, and two square corners, top-right and bottom-left.
 */
package com.jallenia.widget.tint;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SelectGameImageView extends ShapedTintImageView {

    public SelectGameImageView(Context context) {
        super(context);
    }

    public SelectGameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectGameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Path createShapePath(RectF bounds) {
        Path path = new Path();
        // The straight points use 0, width and height, while both arcTo calls use bounds itself;
        // each arcTo also draws a line from the current point to the start of its arc.
        path.moveTo(0,bounds.height());

        path.lineTo(0,bounds.height()/2);
        path.arcTo(bounds, 180, 90);
        path.lineTo(bounds.width(),0);//直线
        path.lineTo(bounds.width(),bounds.height()/2);
        path.arcTo(bounds,0,90);
        path.close();
        return path;
    }
}
