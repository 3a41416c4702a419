/*
 * Static helpers that read and write booleans, strings, string sets, ints and longs through
 * PrefStore, using the application held by AppContext. Every call builds a fresh PrefStore on a
 * store name and keeps no state between calls. The name is the fixed PREF_NAME except in the int
 * overloads that take their own prefName. AppContext must already hold the application before any
 * method here runs.
 */
package com.jallenia.utils;

import android.app.Application;

import app.core.AppContext;

import java.util.Set;

/**
 * 公共的  存储类
 * */
public class AppStorePrefs {
    /**
     * Store name used by every method here except the int overloads that are given an explicit
     * prefName.
     */
    private static final String PREF_NAME = "com.jallenia.huazhi.AppStoreSettings";

    public static boolean getBoolean(String key, boolean defaultVal) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, PREF_NAME);
        return prefStore.getBoolean(key, defaultVal);
    }

    public static void putBoolean(String key, boolean val) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, PREF_NAME);
        prefStore.putBoolean(key, val);
    }

    /**
     * Writes exactly as putBoolean does, so the two names are interchangeable for the same key.
     */
    public static void setFlag(String key, boolean flag) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, PREF_NAME);
        prefStore.putBoolean(key, flag);
    }

    public static String getString(String key, String defaultVal) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, PREF_NAME);
        String value = prefStore.getString(key);
        // An empty stored string counts as absent, so putString(key, "") followed by
        // getString(key, "x") yields "x".
        if (value == null || "".equals(value)) {
            return defaultVal;
        }

        return value;
    }

    public static void putString(String key, String val) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, PREF_NAME);
        prefStore.putString(key, val);
    }

    public static void putStringSet(String key, Set<String> val) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, PREF_NAME);
        prefStore.putStringSet(key, val);
    }

    public static Set<String> getStringSet(String key) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, PREF_NAME);
        return prefStore.getStringSet(key);
    }

    public static int getInt(String key, int defaultVal) {
        return getInt(key, defaultVal, PREF_NAME);
    }

    /**
     * Reads from whichever store prefName names; putInt with the same prefName is the matching
     * writer.
     */
    public static int getInt(String key, int defaultVal, String prefName) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, prefName);
        int value = prefStore.getInt(key);
        // Negative results count as missing: a stored -5 reads back as defaultVal, while 0 and
        // positive values pass through unchanged.
        if (value >= 0) {
            return value;
        }

        return defaultVal;
    }

    public static void putInt(String key, int val) {
        putInt(key, val, PREF_NAME);
    }

    public static void putInt(String key, int val, String prefName) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, prefName);
        prefStore.putInt(key, val);
    }

    /**
     * A null time throws NullPointerException at longValue() before anything is written.
     */
    public static void putLong(String key, Long time) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, PREF_NAME);
        prefStore.putLong(key, time.longValue());
    }

    /**
     * The primitive is boxed and handed to putLong, so both methods write the same key in the
     * fixed store.
     */
    public static void put(String key, long val) {
        putLong(key, val);
    }

    /**
     * Returns PrefStore's value as is, with no default substitution.
     */
    public static long getLong(String key) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, PREF_NAME);
        return prefStore.getLong(key);
    }

    public static long getLong(String key, long defaultValue) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, PREF_NAME);
        long value = prefStore.getLong(key);
        // Same negative-means-missing rule as getInt: a stored -1 returns defaultValue.
        if (value >= 0) {
            return value;
        }

        return defaultValue;
    }

    public static boolean contains(String key) {
        Application application = AppContext.getInstance().getApplication();
        final PrefStore prefStore = new PrefStore(application, PREF_NAME);
        return prefStore.contains(key);
    }
}
