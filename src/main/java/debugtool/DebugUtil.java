/*
 * Registers activity lifecycle callbacks on the given Application once per process. Each callback
 * logs the event with the activity's simple class name when debug logging is on. The synchronized
 * init and the installed flag stop a second call from registering a second set of callbacks, which
 * would log every event twice.
 */
package debugtool;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jallenia.utils.LogUtils;

/**
 * Debug-build helper: logs the lifecycle of every activity, so the log shows which screen is
 * open. Installed once.
 */
public class DebugUtil {

    private static final String TAG = "DebugUtil";
    /**
     * The class lock of the synchronized init guards this flag.
     */
    private static boolean installed;

    private DebugUtil() {
    }

    public static synchronized void init(Application application) {
        if (installed) {
            return;
        }
        installed = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // savedInstanceState is non-null only when state is restored, so a recreated
                // activity logs e.g. "SomeActivity onCreate (restored)".
                log(activity, "onCreate" + (savedInstanceState != null ? " (restored)" : ""));
            }

            @Override
            public void onActivityStarted(Activity activity) {
                log(activity, "onStart");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                log(activity, "onResume");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                log(activity, "onPause");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                log(activity, "onStop");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                log(activity, "onSaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                log(activity, "onDestroy");
            }
        });
    }

    private static void log(Activity activity, String event) {
        // The check runs on each event rather than at install, so switching debug logging later
        // takes effect without registering again.
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(TAG, activity.getClass().getSimpleName() + " " + event);
        }
    }
}
