/*
 * Builds a comma-separated list of package names that own a launcher activity. It leaves out this
 * app, repeats and packages flagged as system apps. Names come out in the order the package
 * manager returns them. A failure on one entry skips only that entry.
 */
package com.zallarix.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.context.AppContext;

import com.jallenia.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HashUtils {

    /**
     * 获取桌面可启动的非系统应用包名（不含本应用）
     * 
     * @return 以逗号分隔的包名
     */
    public static String getLauncherPackages() {
        PackageManager pm = AppContext.getInstance2().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER query returns one ResolveInfo per launchable activity, so a package with
        // two launcher activities shows up twice here.
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

        // Used only as a seen-set of package names; the Boolean values are never read.
        Map<String, Boolean> packages = new HashMap<>();

        String self = AppContext.getInstance2().getPackageName();
        StringBuilder sb = new StringBuilder();
        for (int i = 0, count = apps.size(); i < count; i++) {
            ResolveInfo app = apps.get(i);
            try {
                if (app.activityInfo.packageName.equals(self)) {
                    continue;
                }
                // Keeps each package once, at the position of its first launcher activity.
                if (packages.containsKey(app.activityInfo.packageName)) {
                    continue;
                }
                PackageInfo info = pm.getPackageInfo(app.activityInfo.packageName, 0);
                // Any set FLAG_SYSTEM bit makes the result nonzero, so every system-flagged
                // package is skipped.
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }
                packages.put(app.activityInfo.packageName, true);
                // The comma goes only before the second and later names: two packages give
                // "a.b,c.d", and none gives an empty string.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(app.activityInfo.packageName);
            } catch (Exception e) {
                if (LogUtils.isLogEnabled()) {
                    LogUtils.logException("HomeActivity", e);
                }
            }
        }
        return sb.toString();
    }

}
