/*
 * Stand-in for CropIwa 1.0.x (com.steelkiwi.cropiwa.shape.CropIwaOvalShape), which no Maven registry
 * serves. Written from the app's callers.
 */
package com.steelkiwi.cropiwa.shape;

import android.graphics.Path;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

/**
 * An oval inscribed in the crop area.
 */
public class CropIwaOvalShape extends CropIwaShape {

    public CropIwaOvalShape(CropIwaOverlayConfig config) {
        super(config);
    }

    @Override
    public void addToPath(Path path, RectF cropBounds) {
        path.addOval(cropBounds, Path.Direction.CW);
    }
}
