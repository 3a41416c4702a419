/*
 * Defines a string-keyed store of Bitmaps that can be queried, filled, emptied and enumerated by
 * key.
 */
package com.jallenia.lib.localalbum;

import android.graphics.Bitmap;

import java.util.Collection;

public interface BitmapCache {
    Bitmap get(String key);

    boolean put(String key, Bitmap bitmap);

    Bitmap remove(String key);

    void clear();

    Collection<String> keys();
}
