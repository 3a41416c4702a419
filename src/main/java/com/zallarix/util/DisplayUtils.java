/*
 * Rescales display density so that layouts fit a design size. adaptDensity overwrites density,
 * scaledDensity and densityDpi in both the activity's and the application's DisplayMetrics, and
 * resetDensity copies the system values back into both. adaptByHeight and adaptByWidth only choose
 * which screen dimension is divided. getStatusBarHeight reads the platform's status bar dimension.
 */
package com.zallarix.util;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import app.context.AppContext;

public class DisplayUtils {
    public static void resetDensity(@NonNull Activity activity){
        DisplayMetrics systemDm = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics appDm = AppContext.getInstance2().getResources().getDisplayMetrics();
        DisplayMetrics activityDm = activity.getResources().getDisplayMetrics();
        activityDm.density = systemDm.density;
        activityDm.scaledDensity = systemDm.scaledDensity;
        activityDm.densityDpi = systemDm.densityDpi;
        appDm.density = systemDm.density;
        appDm.scaledDensity = systemDm.scaledDensity;
        appDm.densityDpi = systemDm.densityDpi;
    }

    public static void adaptByHeight(@NonNull Activity activity, int design_size) {
        adaptDensity(activity ,design_size, true);
    }

    public static void adaptByWidth(@NonNull Activity activity, int design_size) {
        adaptDensity(activity ,design_size, false);
    }
    //适屏
    public static void adaptDensity(@NonNull Activity activity, int design_size, boolean is_adapt_by_sh) {
        DisplayMetrics systemDm = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics appDm = AppContext.getInstance2().getResources().getDisplayMetrics();
        DisplayMetrics activityDm = activity.getResources().getDisplayMetrics();
        if(is_adapt_by_sh){
            //适屏高
            activityDm.density = activityDm.heightPixels / (float)design_size;
        }else {
            //适屏宽
            activityDm.density = activityDm.widthPixels / (float)design_size;
        }
        // Example: widthPixels 1080 and design_size 360 give density 3.0 and densityDpi 480, so
        // 360 dp spans the full width. A design_size of 0 makes the density infinite.
        activityDm.densityDpi = (int)(160 * activityDm.density);
        // Keeps the user's font scale. With system scaledDensity 3.3 over density 3.0, the ratio
        // is 1.1, so an adapted density of 3.0 gets scaledDensity 3.3.
        float systemRatio = systemDm.scaledDensity / systemDm.density;
        activityDm.scaledDensity = activityDm.density * systemRatio;
        // The application metrics get the same values, so resources resolved through the app
        // context match the activity's scale.
        appDm.density = activityDm.density;
        appDm.scaledDensity = activityDm.scaledDensity;
        appDm.densityDpi = activityDm.densityDpi;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // The id is looked up by name in the "android" package, and getDimensionPixelOffset
        // truncates the value to whole pixels.
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        //获取status_bar_height资源的像素大小
        return resources.getDimensionPixelOffset(resourceId);
    }
}
