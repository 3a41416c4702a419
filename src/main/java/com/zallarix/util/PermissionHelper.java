/*
 * Requests a single runtime permission and runs a callback for the outcome. requestPermission
 * stores the callbacks in static maps keyed by request code. It then runs the allowed callback at
 * once (below Android M, or when the permission is already granted), or asks the activity to
 * request it. The activity's onRequestPermissionsResult must forward to the static method here,
 * which looks up the callbacks by the same code.
 */
package com.zallarix.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;

import java.util.Map;

import app.context.AppContext;

public class PermissionHelper {

    /**
     * Entries remain after they run; a later request with the same code replaces them.
     */
    private static Map<Integer, Runnable> allowedCallbacks = new ArrayMap<>();
    private static Map<Integer, Runnable> deniedCallbacks = new ArrayMap<>();

    public static void requestPermission(Activity activity, int requestCode,
                                         String permission, Runnable allowableRunnable, Runnable deniedRunnable) {
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }

        allowedCallbacks.put(requestCode, allowableRunnable);
        // With a null deniedRunnable, any denied callback stored earlier under the same code stays
        // in place.
        if (deniedRunnable != null) {
            deniedCallbacks.put(requestCode, deniedRunnable);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The grant is checked against the application context, while the request is shown
            // through the given activity.
            if (ContextCompat.checkSelfPermission(AppContext.getInstance2().getContext(), permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{permission}, requestCode);
            } else {
                allowableRunnable.run();
            }
        } else {
            allowableRunnable.run();
        }
    }

    public static void onRequestPermissionsResult(int requestCode,
                                                  @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        Runnable allowedRunnable;
        Runnable deniedRunnable;

        // an interrupted request delivers no results and counts as denied
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only grantResults[0] is read, matching the one permission each request asks for.
            allowedRunnable = allowedCallbacks.get(requestCode);
            if (allowedRunnable != null) {
                allowedRunnable.run();
            }
        } else {
            deniedRunnable = deniedCallbacks.get(requestCode);
            if (deniedRunnable != null) {
                deniedRunnable.run();
            }
        }

    }
}
