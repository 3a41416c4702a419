/*
 * Keeps last-update timestamps per numeric type in a static map that is created lazily and is
 * saved to, or loaded from, a file under the storage root through UrlUtils. loadUpdateTimes
 * replaces the whole map with the stored one, so it belongs before any setLastUpdateTime whose
 * value should be kept. buildKey and formatTime are standalone helpers.
 */
package com.zallarix.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import storage.StorageUtils;
import storage.UrlUtils;

public class UpdateTimeCache {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    private static String cacheKey;
    private static HashMap<Integer, Long> updateTimes;

    public static void setLastUpdateTime(int type, long value) {
        if (updateTimes == null) {
            updateTimes = new HashMap();
        }

        updateTimes.put(type, value);
    }

    /**
     * Returns -1 when nothing is loaded, the type is missing, or the stored value is not positive.
     */
    public static long getLastUpdateTime(int type) {
        if (updateTimes == null) {
            return -1L;
        } else {
            Long value = updateTimes.get(type);
            return value != null && value > 0 ? value : -1L;
        }
    }

    public static void saveUpdateTimes() {
        // The path is built once, on the first save or load.
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = StorageUtils.getRootPath() + "last_update_time";
        }
        UrlUtils.saveObject(cacheKey, updateTimes);
    }

    public static void loadUpdateTimes() {
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = StorageUtils.getRootPath() + "last_update_time";
        }

        updateTimes = (HashMap) UrlUtils.loadObject(cacheKey);
    }


    public static String formatTime(long time) {
        // Month and day without leading zeros, then 24-hour time, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("M-d HH:mm");
        return sdf.format(time);
    }

    /**
     * Example: ("a", "b") builds "#a#b#" before hashing, and no arguments give "#"; a null value
     * is appended as "null".
     */
    public static int buildKey(String... values) {
        StringBuilder sb = new StringBuilder();
        sb.append("#");
        String[] parts = values;
        int count = values.length;

        for (int index = 0; index < count; ++index) {
            String value = parts[index];
            sb.append(value);
            sb.append("#");
        }

        return sb.toString().hashCode();
    }



}
