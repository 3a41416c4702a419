/*
 * Stand-in for CropIwa 1.0.x (com.steelkiwi.cropiwa.AspectRatio), which no Maven registry serves.
 * Written from the app's callers.
 */
package com.steelkiwi.cropiwa;

public class AspectRatio {
    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** width / height, or 1 when either side is not positive. */
    public float getRatio() {
        return width > 0 && height > 0 ? (float) width / height : 1f;
    }
}
