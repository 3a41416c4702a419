/*
 * Wraps android.util.Log behind one shared level. Each output method passes its priority to
 * println, which drops the call unless the level is at or below that priority, and then turns the
 * message into text. The many same-purpose names lead to only five priorities: verbose, debug,
 * info, warn and error. writeLog and report print to logcat through the same gate. Both also hand
 * text to an optional sink, and writeLog appends to a per-day file under a lock; neither of these
 * steps is gated by the level.
 */
package com.jallenia.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.buildinfo.BuildConfig;
import storage.StorageUtils;

/**
 * 日志工具类, 包装 android.util.Log.
 * Every level check answers from one settable level (the android.util.Log priorities; NONE turns
 * all logging off). Messages may be any object; a Throwable is written with its stack trace.
 */
public class LogUtils {

    /** Level that turns every log call off. */
    public static final int NONE = Log.ASSERT + 1;

    /** Receives the lines that are sent off the device (content, log type). */
    public interface LogSink {
        /**
         * content is either a timestamped line from writeLog or a tag plus stack trace from
         * report.
         */
        void send(String content, String logType);
    }

    /**
     * Default is everything in builds with ENABLE_LOG and errors only otherwise; volatile so a
     * level set on one thread is seen by the others.
     */
    private static volatile int sLevel = BuildConfig.ENABLE_LOG ? Log.VERBOSE : Log.ERROR;

    /**
     * Volatile and read once into a local before use, so a release() on another thread between the
     * check and the call cannot leave a null sink.
     */
    private static volatile LogSink sLogSink;

    /**
     * Guards directory creation and the file append, so concurrent writeLog calls do not mix their
     * writes within a file.
     */
    private static final Object sFileLock = new Object();

    private LogUtils() {
    }

    /**
     * Takes a Log priority or NONE; for example, Log.WARN keeps warnings and errors and drops the
     * rest.
     */
    public static void setLevel(int level) {
        sLevel = level;
    }

    public static int getLevel() {
        return sLevel;
    }

    /**
     * With Log priorities VERBOSE 2 up to ERROR 6, a level of ERROR (6) gives false for DEBUG (6
     * <= 3) and true for ERROR (6 <= 6).
     */
    private static boolean isLevelEnabled(int priority) {
        return sLevel <= priority;
    }

    // ---- level checks ----

    public static boolean isLogEnabled() {
        // True for any level below NONE, including the errors-only default, so this and
        // isWriteLogEnabled only turn false after setLevel(NONE).
        return sLevel < NONE;
    }

    public static boolean isEnabled() {
        return isLogEnabled();
    }

    public static boolean isLoggable() {
        return isLogEnabled();
    }

    public static boolean isVerbose() {
        return isLevelEnabled(Log.VERBOSE);
    }

    public static boolean isVerboseEnabled() {
        return isVerbose();
    }

    public static boolean isDebug() {
        return isLevelEnabled(Log.DEBUG);
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isDebugLogEnabled() {
        return isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static boolean isInfoEnabled() {
        return isLevelEnabled(Log.INFO);
    }

    public static boolean isErrorEnabled() {
        return isLevelEnabled(Log.ERROR);
    }

    public static boolean isErrorLogEnabled() {
        return isErrorEnabled();
    }

    public static boolean isError() {
        return isErrorEnabled();
    }

    // ---- output ----

    private static void println(int priority, String tag, Object msg) {
        if (!isLevelEnabled(priority)) {
            return;
        }
        // A null tag is written as empty text, and toMessage turns a null message into "null".
        Log.println(priority, tag == null ? "" : tag, toMessage(msg));
    }

    private static String toMessage(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static void verbose(String tag, Object msg) {
        println(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, Object msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, Object msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, Object msg) {
        println(Log.DEBUG, tag, msg);
    }

    /** Log line from a library module, prefixed with the module name. */
    public static void log(String tag, Object msg, String module) {
        // The message becomes text before the prefix is added, so a Throwable keeps its stack
        // trace; module "net" and message "ok" give "[net] ok".
        println(Log.DEBUG, tag, "[" + module + "] " + toMessage(msg));
    }

    public static void logDebug(String tag, Object msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void printDebug(String tag, Object msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void debugObject(String tag, Object msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void logObject(String tag, Object msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void logMessage(String tag, Object msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void logJson(String tag, String json) {
        println(Log.DEBUG, tag, json);
    }

    public static void info(String tag, Object msg) {
        println(Log.INFO, tag, msg);
    }

    public static void logInfo(String tag, Object msg) {
        println(Log.INFO, tag, msg);
    }

    public static void logi(String tag, Object msg) {
        println(Log.INFO, tag, msg);
    }

    public static void warn(String tag, Object msg) {
        println(Log.WARN, tag, msg);
    }

    public static void logWarn(String tag, Object msg) {
        println(Log.WARN, tag, msg);
    }

    public static void logWarning(String tag, Object msg) {
        println(Log.WARN, tag, msg);
    }

    public static void printWarn(String tag, Object msg) {
        println(Log.WARN, tag, msg);
    }

    public static void error(String tag, Object msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Object msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void logError(String tag, Object msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void printError(String tag, Object msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void logException(String tag, Object msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void logThrowable(String tag, Object msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void printException(String tag, Object msg) {
        println(Log.ERROR, tag, msg);
    }

    // ---- logs kept or sent off the device ----

    public static void setLogSink(LogSink sink) {
        sLogSink = sink;
    }

    /** Drops the sink; later reports stay on the device. */
    public static void release() {
        sLogSink = null;
    }

    public static boolean isWriteLogEnabled() {
        return isLogEnabled();
    }

    /**
     * Appends one line to the day's operation log (log directory + yyyy-MM-dd + "/" + type + ".log"),
     * which LogUploadService zips and uploads later, and hands the line to the sink if one is set.
     */
    public static void writeLog(String tag, String message, String logType) {
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now)
                + " " + tag + ": " + message;
        // Goes through the level gate, unlike the file and sink steps below, which run at any
        // level.
        println(Log.INFO, tag, message);
        String logDir = StorageUtils.getLogDirectory();
        // Without a log directory only the file step is skipped; the sink still gets the line.
        if (logDir != null) {
            File dayDir = new File(logDir
                    + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now));
            synchronized (sFileLock) {
                if (dayDir.exists() || dayDir.mkdirs()) {
                    FileWriter writer = null;
                    try {
                        // Opened in append mode, so each call adds a line to the type's file for
                        // that day instead of replacing it.
                        writer = new FileWriter(new File(dayDir, logType + ".log"), true);
                        writer.write(line);
                        writer.write("\n");
                    } catch (IOException e) {
                        // A failed write is only logged as a warning; the sink below is still
                        // called.
                        println(Log.WARN, "LogUtils", e);
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
        }
        LogSink sink = sLogSink;
        if (sink != null) {
            sink.send(line, logType);
        }
    }

    /** Logs the throwable as an error and sends it, with its stack trace, to the sink. */
    public static void report(String tag, Throwable tr, String logType) {
        // The logcat stack trace obeys the level, while the sink is sent the trace regardless of
        // it.
        println(Log.ERROR, tag, tr);
        LogSink sink = sLogSink;
        if (sink != null) {
            sink.send(tag + ": " + Log.getStackTraceString(tr), logType);
        }
    }
}
