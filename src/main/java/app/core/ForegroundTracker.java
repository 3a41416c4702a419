/*
 * Tracks whether the app is in the foreground by counting activities between onActivityStarted and
 * onActivityStopped, so lifecycle callbacks must arrive in pairs. A count going from 0 to 1 clears
 * the background flag, and one going from 1 to 0 sets it. Example: start A (1, foreground), start
 * B (2), stop A (1), stop B (0, background). The single instance is created lazily with
 * double-checked locking on a volatile field.
 */
package app.core;

import com.jallenia.utils.LogUtils;

/**
 * 应用前后台切换
 */
public class ForegroundTracker {

    private static volatile ForegroundTracker instance;
    private final static String TAG = "b";
    /**
     * Starts false, so isInBackground stays false until the count first drops to zero.
     */
    private boolean inBackground = false;

    private int startedCount = 0;

    private ForegroundTracker() {

    }

    public static void ensureInstance() {
        if (instance == null) {
            synchronized (ForegroundTracker.class) {
                if (instance == null) {
                    instance = new ForegroundTracker();
                }
            }
        }
    }

    public static ForegroundTracker getInstance() {
        ensureInstance();
        return instance;
    }


    /**
     * app 回到前台
     */
    private void onAppForeground() {
        // 应用切到前台
        if (LogUtils.isDebugEnabled()) {
            LogUtils.info(TAG, " onApp2Foreground ");
        }
        if (inBackground) {
            inBackground = false;

        }
    }

    /**
     * app 进入后台
     */
    private void onAppBackground() {
        // 应用切到后台
        if (LogUtils.isDebugEnabled()) {
            LogUtils.info(TAG, " onApp2Background ");
        }
        inBackground = true;
    }


    /**
     * app是不是在顶层
     *
     * @return 是不是在顶层
     */
    public boolean isAppOnTop() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.info(TAG, "isAppOnTop = " + (startedCount == 1));
        }
        // True only when exactly one activity is started; two overlapping activities during a
        // transition give false.
        return startedCount == 1;
    }


    /**
     * 当前activity stop
     */
    public void onActivityStopped() {
        startedCount--;
        if (startedCount == 0) {
            // 切到后台
            onAppBackground();
        }
    }

    /**
     * 当前activity start
     */
    public void onActivityStarted() {
        startedCount++;
        if (1 == startedCount) {
            onAppForeground();
        }
    }

    public int getStartedCount() {
        return startedCount;
    }

    public boolean isInBackground() {
        // (startedCount + 1) == 1 holds only when startedCount is 0, so this needs both no started
        // activity and a recorded background transition.
        return ((startedCount + 1) == 1) && inBackground;
    }
}
