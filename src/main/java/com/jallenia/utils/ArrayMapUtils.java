/*
 * Wraps Map put, remove and get so that any Throwable is logged through LogUtils, when logging is
 * enabled, and then swallowed instead of thrown. Put and remove also log the calling thread's id
 * and name when they run off the main thread, but they still go ahead with the operation. Because
 * remove and get return null on failure, a failure looks the same as a missing key or a stored
 * null.
 */
package com.jallenia.utils;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

public class ArrayMapUtils {
    private static final String TAG = "ArrayMapUtils";

    /**
     * Private constructor, so the class is only used through its static helpers.
     */
    private ArrayMapUtils() {
    }

    public static <K, V> void putSafely(@NonNull Map<K, V> arrayMap, K key, V value) {
        // The thread check runs only when logging is enabled, and it only warns; it never blocks
        // or skips the put.
        if (LogUtils.isEnabled() && Looper.getMainLooper() != Looper.myLooper()) {
            LogUtils.logMessage(TAG, "没有在主线程执行ArrayMap.put thread id = " + Thread.currentThread().getId() + " (" + Thread.currentThread().getName() + ")");
        }
        try {
            arrayMap.put(key, value);
        } catch (Throwable e) {
            if (LogUtils.isEnabled()) {
                LogUtils.logError(TAG, e);
            }
        }
    }

    @Nullable
    public static <K, V> V removeSafely(@NonNull Map<K, V> arrayMap, K key) {
        if (LogUtils.isEnabled() && Looper.getMainLooper() != Looper.myLooper()) {
            LogUtils.logMessage(TAG, "没有在主线程执行ArrayMap.remove thread id = " + Thread.currentThread().getId() + " (" + Thread.currentThread().getName() + ")");
        }
        try {
            // Returns the removed value, or null if the key was absent or the call threw.
            return arrayMap.remove(key);
        } catch (Throwable e) {
            if (LogUtils.isEnabled()) {
                LogUtils.logError(TAG, e);
            }
        }
        return null;
    }

    /**
     * LogUtils输出异常
     */
    @Nullable
    public static <K,V> V getSafely(@NonNull Map<K,V> map, K key) {
        try {
            return map.get(key);
        } catch (Throwable e) {
            if (LogUtils.isEnabled()) {
                // The tag here is the class's simple name, which is the same string as TAG.
                LogUtils.logError(ArrayMapUtils.class.getSimpleName(), e);
            }
        }
        return null;
    }
}
