/*
 * Stand-in for CropIwa 1.0.x (com.steelkiwi.cropiwa.shape.CropIwaShape), which no Maven registry serves.
 * Written from the app's callers: the outline the overlay draws around the crop area.
 */
package com.steelkiwi.cropiwa.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public abstract class CropIwaShape {

    protected final CropIwaOverlayConfig overlayConfig;

    public CropIwaShape(CropIwaOverlayConfig config) {
        this.overlayConfig = config;
    }

    /** Adds the shape's outline for the crop area to a path. */
    public abstract void addToPath(Path path, RectF cropBounds);

    /** Draws the shape's border. */
    public void drawBorder(Canvas canvas, RectF cropBounds, Paint paint) {
        Path path = new Path();
        addToPath(path, cropBounds);
        canvas.drawPath(path, paint);
    }
}
