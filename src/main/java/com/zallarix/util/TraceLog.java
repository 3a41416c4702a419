/*
 * When debug logging is on, logs the class and method that called printCallerTrace.
 */
package com.zallarix.util;

import com.jallenia.utils.LogUtils;

public class TraceLog {
    private static final String TRACE_PREFIX = "TRACE : ";


    public static void printCallerTrace() {
        if (!LogUtils.isDebugEnabled()) return;

        // Element 0 is printCallerTrace itself, so element 1 is its caller; the log tag is always
        // "HomeActivity".
        StackTraceElement[] stackTraceElements = (new Throwable()).getStackTrace();
        LogUtils.log("HomeActivity", TRACE_PREFIX + stackTraceElements[1].getClassName() + " : " + stackTraceElements[1].getMethodName());
    }

    public static void logMessage(String msg) {
    }
}
