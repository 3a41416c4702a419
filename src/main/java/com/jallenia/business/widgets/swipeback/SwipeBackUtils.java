package com.jallenia.business.widgets.swipeback;

import android.app.Activity;
import android.os.Build;

import com.jallenia.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * Window helpers for swipe-back pages.
 */
public class SwipeBackUtils {

    /**
     * Makes the activity's window translucent, so the activity below it is drawn while the page
     * is dragged away. Before API 30 the platform method is not public and is reached by
     * reflection; a failure only means the page below stays hidden.
     */
    public static void convertToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> listenerClass = null;
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = clazz;
                }
            }
            if (listenerClass == null) {
                return;
            }
            Method method;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass,
                        android.app.ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            } else {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass);
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null});
            }
        } catch (Throwable e) {
            if (LogUtils.isDebug()) {
                LogUtils.debug("SwipeBackUtils", "convertToTranslucent failed: " + e);
            }
        }
    }
}
