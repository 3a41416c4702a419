/*
 * Stand-in for CropIwa 1.0.x (com.steelkiwi.cropiwa.config.CropIwaOverlayConfig), which no Maven registry
 * serves. Written from the app's callers.
 */
package com.steelkiwi.cropiwa.config;

import com.steelkiwi.cropiwa.AspectRatio;
import com.steelkiwi.cropiwa.shape.CropIwaShape;

/**
 * Settings of the crop overlay; apply() hands them to the view.
 */
public class CropIwaOverlayConfig {

    private final Runnable onApply;
    private float cropScale = 0.8f;
    private AspectRatio aspectRatio = new AspectRatio(1, 1);
    private CropIwaShape cropShape;

    public CropIwaOverlayConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    /** Size of the crop area as a fraction (0..1] of the view. */
    public CropIwaOverlayConfig setCropScale(float cropScale) {
        this.cropScale = cropScale;
        return this;
    }

    public CropIwaOverlayConfig setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public CropIwaOverlayConfig setCropShape(CropIwaShape cropShape) {
        this.cropShape = cropShape;
        return this;
    }

    public float getCropScale() {
        return cropScale;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /** The shape, or null for a plain rectangle. */
    public CropIwaShape getCropShape() {
        return cropShape;
    }

    public void apply() {
        if (onApply != null) {
            onApply.run();
        }
    }
}
