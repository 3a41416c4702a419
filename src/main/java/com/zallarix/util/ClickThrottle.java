/*
 * Reports whether at least 200 ms passed since the previous call, and records every call's time,
 * even a rejected one.
 */
package com.zallarix.util;

public class ClickThrottle {

    private static final int MIN_INTERVAL_MS = 200;
    private static long lastClickTime;

    public static boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        boolean allowed = (now - lastClickTime) >= MIN_INTERVAL_MS;
        lastClickTime = now;
        return allowed;
    }
}
