/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview.OnPhotoTapListener), which no Maven registry
 * serves. Written from the app's callers.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /**
     * A single tap on the photo; x and y are where, as fractions (0..1) of the shown image's width and
     * height.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
