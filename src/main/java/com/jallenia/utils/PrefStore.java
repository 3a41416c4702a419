/*
 * Wraps one private SharedPreferences file behind typed getters and setters. Each getter passes a
 * fixed default for a missing key. Each setter opens its own editor and applies a single key, so a
 * series of puts becomes separate asynchronous commits.
 */
package com.jallenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * One SharedPreferences file of the app (private mode). Missing numbers read as -1, missing
 * strings and string sets as null. Writes are applied asynchronously.
 */
public class PrefStore {

    private final SharedPreferences preferences;

    public PrefStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply returns before the write reaches disk, but the in-memory value changes at once, so
        // a get right after it already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A stored -1 looks the same as a missing key; use contains to tell them apart.
     */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, -1L);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public Set<String> getStringSet(String key) {
        return preferences.getStringSet(key, null);
    }

    public void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }
}
