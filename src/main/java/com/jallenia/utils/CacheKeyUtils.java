package com.jallenia.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Memory-cache keys of decoded pictures. A key names a picture uri at one decode size in the form
 * the image loader stores it under: uri + "_" + width + "x" + height, where a local path
 * "/..." is written as the "file://" uri the loader reads it through.
 */
public class CacheKeyUtils {

    private static final String VIDEO_SUFFIX = "_video";

    private CacheKeyUtils() {
    }

    private static String toUri(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith(File.separator)) {
            return "file://" + url;
        }
        return url;
    }

    private static String sizeKey(String url, int width, int height) {
        return toUri(url) + "_" + width + "x" + height;
    }

    /**
     * Key of url decoded at width x height. The flag (true for the full-screen browsers) does not
     * change the key, so they find a bitmap loaded at the same size elsewhere.
     */
    public static String buildCacheKey(String url, boolean fullScreen, int width, int height) {
        return sizeKey(url, width, height);
    }

    /** A non-zero type (a processed variant such as a fixed crop) gets its own key. */
    public static String buildCacheKey(String url, int width, int height, int type) {
        String key = sizeKey(url, width, height);
        return type == 0 ? key : key + "_" + type;
    }

    public static String buildCacheKey(String url, boolean fullScreen, int width, int height, int type) {
        return buildCacheKey(url, width, height, type);
    }

    public static String buildCacheKeyForSize(String url, int width, int height) {
        return sizeKey(url, width, height);
    }

    /**
     * Key of a local picture at a size; the modification time makes an edited file get a new key.
     */
    public static String generateMemoryCacheKey(String path, int width, int height, long dateModified) {
        return sizeKey(path, width, height) + "_" + dateModified;
    }

    public static String generate(String path, int width, int height, long dateModified) {
        return generateMemoryCacheKey(path, width, height, dateModified);
    }

    public static String getImageCacheKey(String path, int width, int height, long dateModified) {
        return generateMemoryCacheKey(path, width, height, dateModified);
    }

    /** Key of the thumbnail frame of a local video. */
    public static String getVideoCacheKey(String path, int width, int height, long dateModified) {
        return generateMemoryCacheKey(path, width, height, dateModified) + VIDEO_SUFFIX;
    }
}
