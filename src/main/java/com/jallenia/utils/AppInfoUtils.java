/*
 * Static helpers that read strings, colors, string arrays and the app's own version from the
 * shared AppContext instance. The resource lookups first check getResources2() and fall back to
 * "", 0 or null while it is null. The version lookups ask the PackageManager about the app's own
 * package name and fall back to null or 0 if that lookup throws, logging the exception only when
 * LogUtils is enabled.
 */
package com.jallenia.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import app.core.AppContext;

public class AppInfoUtils {


    /**
     * Returns "" instead of null while resources are unavailable, so callers can use the result
     * without a null check.
     */
    public static String getString(int resId) {
        if(AppContext.getInstance().getResources2() == null) {
            return "";
        }
        return AppContext.getInstance().getStringById(resId);
    }

    public static int getColor(int resId) {
        if(AppContext.getInstance().getResources2() == null) {
            return 0;
        }
        // The 0 returned by the guard above is fully transparent black in ARGB, so a caller cannot
        // tell it apart from a real transparent color resource.
        return ContextCompat.getColor(AppContext.getInstance().getApplication(), resId);
    }

    public static String getText(int resId) {
        return getString(resId);
    }


    public static String getVersionName(){
        PackageManager pm = AppContext.getInstance().getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(AppContext.getInstance().getPackageName(),0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log("HomeActivity", e);
            }
        }
        // Reached only when the package lookup throws, so callers must handle null.
        return null;
    }

    public static int getVersionCode() {
        PackageManager pm = AppContext.getInstance().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(AppContext.getInstance().getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log("HomeActivity", e);
            }
        }
        // Reached only when the package lookup throws; 0 is the failure value.
        return 0;
    }

    public static String[] getStringArray(int resId) {
        if(AppContext.getInstance().getResources2() == null) {
            // Returns null, not an empty array, while resources are unavailable.
            return null;
        }
        return AppContext.getInstance().getResources2().getStringArray(resId);
    }
}
