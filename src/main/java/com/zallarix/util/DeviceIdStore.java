/*
 * Reads and writes string values in the system-wide Settings.System table under MD5-hashed keys,
 * using the application context from AppContext. The device id is one such value. Its key is
 * hashed once in KEY_DEVICE_ID and again in get/putSystemSetting, so the stored name is the hash
 * of the hash.
 */
package com.zallarix.util;

import android.content.Context;
import android.provider.Settings;

import app.context.AppContext;
import com.jallenia.utils.HashUtils;

public class DeviceIdStore {
    public static final String KEY_DEVICE_ID = HashUtils.md5("zallarix_deviceUId");
    public static boolean debugEnabled = false;

    public static String getDeviceId() {
        return getSystemSetting(KEY_DEVICE_ID);
    }

    public static void saveDeviceId(String deviceId) {
        putSystemSetting(KEY_DEVICE_ID,deviceId);
    }

    /**
     * The key is hashed before lookup, so put and get must be given the same unhashed key.
     */
    public static String getSystemSetting(String key) {
        Context context = AppContext.getInstance2().getContext();
        key = HashUtils.md5(key);
        return Settings.System.getString(context.getContentResolver(), key);
    }

    public static void putSystemSetting(String key, String value) {
        Context context = AppContext.getInstance2().getContext();
        key = HashUtils.md5(key);
        Settings.System.putString(context.getContentResolver(), key, value);

    }
}
