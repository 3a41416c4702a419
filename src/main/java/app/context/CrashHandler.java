/*
 * Installs itself as the process-wide uncaught exception handler. init records the context and the
 * previous default handler before replacing it. On a crash, reportCrash logs through AppUtils and
 * returns false. The crash is then handed to the previous handler when one existed; otherwise the
 * thread waits three seconds and kills the process. A stack-trace formatter that folds shared
 * frames into "... n more" lines is kept alongside.
 */
package app.context;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zallarix.util.AppUtils;
import com.jallenia.utils.LogUtils;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static final boolean REPORT_CRASHES = true;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The previous handler is captured before replacement so that crashes can still be passed
        // on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // reportCrash returns false for every input, so the branch depends only on whether a
        // previous handler exists.
        boolean reportWarn = reportCrash(ex, true);
        if (!reportWarn && null != defaultHandler) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Waits three seconds before killing the process, then exits with code 10.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                if (LogUtils.isVerboseEnabled()) {
                    LogUtils.debug("HomeActivity", e);
                }
            }

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * Logs through AppUtils only when writeCrashLog is true. A null throwable returns false
     * without logging.
     */
    private static boolean reportCrash(Throwable ex, boolean writeCrashLog) {
        if (ex == null) {
            return false;
        }

        if (!writeCrashLog) {
            ex.printStackTrace();

            return false;
        }
        AppUtils.logError(ex, LogUtils.getStackTraceString(ex));

        return false;

    }

    /**
     * Writes the throwable and its frames, then walks the cause chain starting from the throwable
     * itself. Each link's frames are compared against the previous link's trace.
     */
    private static String getStackTraceString(Throwable tr) {
        StringBuilder msg = new StringBuilder();

        msg.append(tr.toString()).append("\n");

        StackTraceElement[] trace = tr.getStackTrace();

        for (StackTraceElement ste : trace) {
            msg.append("\tat ").append(ste).append("\n");
        }

        Throwable cause = tr;

        while (cause != null) {
            msg.append("Caused by: \n");
            msg.append(cause).append("\n");

            StackTraceElement[] causeTrace = cause.getStackTrace();
            // Shared tail frames are folded. For example, a cause with 5 frames whose last 3 match
            // the enclosing trace prints 2 frames and then "... 3 more".
            int m = countCommonFrames(causeTrace, trace);

            for (int i = 0, last = causeTrace.length - m; i < last; ++i) {
                msg.append("\tat ").append(causeTrace[i]).append("\n");
            }

            if (m > 0) {
                msg.append("\t... ").append(m).append(" more").append("\n");
            }

            cause = cause.getCause();
            trace = causeTrace;
        }

        return msg.toString();
    }

    /**
     * Counts frames that are equal from the end of both arrays backwards and stops at the first
     * mismatch or when either array runs out.
     */
    private static int countCommonFrames(StackTraceElement[] cause, StackTraceElement[] trace) {
        // Assume "cause" is nested inside "trace".
        int m = trace.length - 1;
        int n = cause.length - 1;
        int frames = 0;

        while (m >= 0 && n >= 0 && trace[m].equals(cause[n])) {
            ++frames;
            --m;
            --n;
        }

        return frames;
    }
}
