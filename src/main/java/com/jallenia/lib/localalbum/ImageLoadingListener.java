/*
 * Callbacks for one image load into a view: started, then completed, failed or cancelled. Each
 * receives the image URI and target view.
 */
package com.jallenia.lib.localalbum;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingFailed(String imageUri, View view, ImageLoadFailure failure);

    void onLoadingCancelled(String imageUri, View view);
}
