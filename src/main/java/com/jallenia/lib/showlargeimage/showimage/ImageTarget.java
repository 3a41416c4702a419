/*
 * Receiver of image results: takes a decoded bitmap, a data object and long-click handling.
 */
package com.jallenia.lib.showlargeimage.showimage;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageTarget {
    void setBitmap(Bitmap bitmap);
    void setData(Object image);
    void setOnLongClickListener(View.OnLongClickListener listener);
}
