/*
 * Maps picture urls to the form they are loaded through: local absolute paths become file uris,
 * urls under the app's image base url get a width suffix snapped to the nearest size step, and all
 * others pass through unchanged. getSizedUrl hands cache-key building to CacheKeyUtils.
 */
package com.jallenia.utils;

import android.text.TextUtils;

import app.core.AppContext;
import com.jallenia.arch.entities.PicUrl;

import java.io.File;

public class PicUrlUtils {
    /**
     * Sorted ascending; findClosestSize relies on this order when it breaks ties.
     */
    private static final int[] SIZE_BREAKPOINTS = new int[]{100, 180, 240, 360, 480, 640, 1200};

    public static String getResizedUrl(String url, int width, PicUrl.PicType picType) {
        if (url != null && url.startsWith(File.separator)) {
            return "file://" + url;
        }
        if (url == null || !url.startsWith(AppContext.getInstance().getImageBaseUrl())) {
            return url;
        }
        // 目前各类型使用相同的尺寸档位
        switch (picType) {
            case HEADER:
            case DYNAMIC:
            default:
                break;
        }
        // E.g. width 300 is 60 away from both 240 and 360, and the earlier entry, 240, is kept;
        // width 2000 gives 1200.
        int newWidth = findClosestSize(SIZE_BREAKPOINTS, width);
        String newUrl = buildSizedUrl(url, newWidth, newWidth);
        return !TextUtils.isEmpty(newUrl) ? newUrl : url;
    }

    /**
     * The uri a picture is loaded through: a local path "/..." becomes "file:///..."; other urls
     * (and "drawable://" or "file://" uris) are returned as they are, whatever the type.
     */
    public static String formatUrl(String url, int type) {
        if (url != null && url.startsWith(File.separator)) {
            return "file://" + url;
        }
        return url;
    }

    /** Memory-cache key of the picture decoded at width x height (see CacheKeyUtils). */
    public static String getSizedUrl(String url, boolean fullScreen, int width, int height) {
        return CacheKeyUtils.buildCacheKey(url, fullScreen, width, height);
    }

    private static int findClosestSize(int[] sizes, int target) {
        int index = 0;
        int length = sizes.length;
        for (int i = 1; i < length; i++) {
            int d = sizes[i];
            // Strict less-than keeps the earlier, smaller size when two distances are equal.
            if (Math.abs(d - target) < Math.abs(sizes[index] - target)) {
                index = i;
            }
        }
        return sizes[index];
    }

    public static String buildSizedUrl(String origin, int newWidth, int newHeight) {
        return appendSizedUrl(null, origin, newWidth, newHeight);
    }

    public static String appendSizedUrl(StringBuilder sb, String origin, int newWidth, int newHeight) {
        //在URL后面加上缩略图的大小，格式为_{$width}.jpg
        if (sb == null) {
            sb = new StringBuilder();
        } else {
            // A builder passed in is emptied first, so its earlier contents never leak into the
            // result.
            sb.delete(0, sb.length());
        }
        String suffix = "_" + newWidth + ".jpg";
        // A url already ending in this width's suffix is returned as is; otherwise "a.jpg" at
        // width 240 becomes "a.jpg_240.jpg".
        if (origin.endsWith(suffix)) return origin;
        sb.append(origin);
        sb.append(suffix);
        return sb.toString();
    }
}
