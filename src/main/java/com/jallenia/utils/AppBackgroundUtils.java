/*
 * Reports whether the app is in the background by checking whether its own package owns the top
 * activity of any running task.
 */
package com.jallenia.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppBackgroundUtils {
    /**
     * is app is background or not
     *
     * @param context
     * @return
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // Without an ActivityManager the app is treated as being in the background.
            return true;
        }

        // Looks at up to 100 tasks; one match on a top activity's package is enough to count as
        // foreground.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);


        int s = taskList.size();
        for (int i = 0; i < s; i++) {
            String pkgName = taskList.get(i).topActivity.getPackageName();
            if (context.getPackageName().equals(pkgName)) {
                return false;
            }
        }
        return true;
    }
}
