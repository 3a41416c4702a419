/*
 * Screen metrics and dp/sp/px conversions based on the display metrics of AppContext's resources.
 * Density, width and height are read once when the class is initialized, so AppContext resources
 * must be ready before the class is first used, and later configuration changes such as rotation
 * do not update them. getDensity, spToPx and getNormalizedDensity read the live metrics on every
 * call instead. The status bar height is measured from an Activity and cached in a static field
 * once it is nonzero.
 */
package com.jallenia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Window;

import java.lang.reflect.Field;

import app.core.AppContext;

public class ScreenUtils {

    private static final float DENSITY_LEVEL_1 = 1f;
    private static final float DENSITY_LEVEL_1_5 = 1.5f;
    private static final float DENSITY_LEVEL_2 = 2f;
    private static final float DENSITY_LEVEL_3 = 3f;
    private static final float DENSITY_LEVEL_3_5 = 3.5f;

    private ScreenUtils() {
    }

    /**
     * Long and short side do not depend on orientation, unlike width and height, which keep the
     * orientation the screen had when the class was initialized.
     */
    public static int getScreenLongSide() {
        return Math.max(screenHeight, screenWidth);
    }

    public static int getScreenShortSide() {
        return Math.min(screenHeight, screenWidth);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }


    public static int dpToPx(float dpValue) {
        // Rounds half away from zero: 10.3 dp at density 2.625 is 27.0375 + 0.5 = 27.5375, cast to
        // 27, and -10.3 dp gives -27.5375, truncated to -27.
        return (int) (dpValue * density + (dpValue >= 0 ? 1 : -1) * 0.5f);
    }

    /** dpToPx with the density of the given context. */
    public static int dpToPx(Context context, float dpValue) {
        float contextDensity = context.getResources().getDisplayMetrics().density;
        // Same rounding, but with the given context's density, which can differ from the cached
        // static one.
        return (int) (dpValue * contextDensity + (dpValue >= 0 ? 1 : -1) * 0.5f);
    }

    public static float dpToPxFloat(float dpValue) {
        // Adds the same 0.5 offset but does not truncate, so 1 dp at density 2 returns 2.5.
        return dpValue * density + (dpValue >= 0 ? 1 : -1) * 0.5f;
    }

    public static int pxToDp(float pxValue) {
        return (int) (pxValue * density);
    }

    public static int spToPx(float spValue) {
        // Truncates rather than rounds, and uses scaledDensity, so the user's font-size setting is
        // included.
        return (int) (spValue * AppContext.getInstance().getResources2().getDisplayMetrics().scaledDensity);
    }

    public static float getDensity() {
        return AppContext.getInstance().getResources2().getDisplayMetrics().density;
    }

    private static float density = AppContext.getInstance().getResources2().getDisplayMetrics().density;
    private static final int screenHeight = AppContext.getInstance().getResources2().getDisplayMetrics().heightPixels;
    private static final int screenWidth = AppContext.getInstance().getResources2().getDisplayMetrics().widthPixels;
    /**
     * 0 means not yet measured; the first nonzero value is reused by every later call.
     */
    private static int statusBarHeight = 0;

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            // Without an activity only the cached value can be returned, which is 0 until a
            // measurement has succeeded.
            return statusBarHeight;
        }
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }

        final Rect rect = new Rect();
        final Window window = activity.getWindow();
        // The top of the window's visible display frame lies below the status bar, so rect.top is
        // taken as the bar's height; it is 0 before the window is laid out or when the bar is
        // hidden.
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        statusBarHeight = rect.top;

        if (statusBarHeight == 0) {
            try {
                // Fallback: reads the status_bar_height resource id from the framework's internal
                // R class by reflection and converts it to pixels; any failure is logged and
                // leaves 0.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object o = clazz.newInstance();
                final Field field = clazz.getField("status_bar_height");
                int height = Integer.parseInt(field.get(o).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                if(LogUtils.isEnabled()) {
                    LogUtils.log("HomeActivity", e);
                }
            }
        }
        return statusBarHeight;
    }

    /**
     * 返回固定的density
     */
    public static float getNormalizedDensity() {
        // Rounds density up to the next level: 1.3 becomes 1.5, 2.625 becomes 3 and 3.2 becomes
        // 3.5. Values at or below 1 and values of 3.5 or more are returned unchanged, and an exact
        // level value keeps its value.
        float density = AppContext.getInstance().getResources2().getDisplayMetrics().density;
        if ((density > DENSITY_LEVEL_1) && (density <= DENSITY_LEVEL_1_5)) {
            density = DENSITY_LEVEL_1_5;
        } else if ((density > DENSITY_LEVEL_1_5) && (density <= DENSITY_LEVEL_2)) {
            density = DENSITY_LEVEL_2;
        } else if ((density > DENSITY_LEVEL_2) && (density <= DENSITY_LEVEL_3)) {
            density = DENSITY_LEVEL_3;
        } else if ((density > DENSITY_LEVEL_3) && (density < DENSITY_LEVEL_3_5)) {
            density = DENSITY_LEVEL_3_5;
        }
        return density;
    }

}
