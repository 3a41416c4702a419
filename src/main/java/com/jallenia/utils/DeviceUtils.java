/*
 * Builds a device identifier by MD5-hashing the secure ANDROID_ID, the build serial, then brand
 * and model, joined by single spaces except where the model is appended.
 */
package com.jallenia.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    private static final String SEPARATOR = " ";

    public static String getDeviceId(Context context) {
        final String build_serial = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID) + SEPARATOR + Build.SERIAL;
        return HashUtils.md5(build_serial + getDeviceModel());
    }

    public static String getDeviceModel() {
        return Build.BRAND + SEPARATOR + Build.MODEL;
    }
}
