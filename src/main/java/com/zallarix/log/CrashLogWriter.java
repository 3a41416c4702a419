/*
 * Builds a plain-text crash report and appends it to a file in a per-day folder under the crash
 * directory. The report holds the app version, package, release channel, current time, the account
 * nickname when one is signed in, and the exception text given to the constructor. It is a
 * Runnable, and run only hands off to writeCrashLog, so the caller picks the thread. Exceptions
 * are caught and logged rather than passed on, and the finished report is also logged at debug
 * level whether or not the file was saved.
 */
package com.zallarix.log;

import app.context.AppContext;
import app.context.AppManager;

import app.net.ApiParams;

import com.zallarix.util.AppUtils;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.Account;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.TimeUtils;

import storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CrashLogWriter implements Runnable {

    private final String tag = getClass().getSimpleName();

    /**
     * Text written as given after the "Exception: " label; it is set once, by the constructor.
     */
    private String exceptionInfo;

    public CrashLogWriter(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    @Override
    public void run() {
        writeCrashLog();
    }

    private void writeCrashLog() {
        try {
            StringBuilder logSb = new StringBuilder();
            logSb.append("Version: ").append(AppUtils.getStringRes(R.string.app_ver_name)).append("\n")
                    .append("Package: ").append(ApiParams.getPackageName()).append("\n")
                    .append("APK_TYPE: ").append(AppManager.getReleaseChannel()).append("\n")
                    .append("Time: ").append(TimeUtils.formatDateTime(TimeUtils.getCurrentMillis())).append("\n");
            // The User line is written only when an account is present, so reports from signed-out
            // sessions have one header line fewer.
            Account user = AppContext.getInstance2().getAccount();
            if (user != null) {
                logSb.append(String.format("User: (%s)\n", user.getNickname()));
            }
            logSb.append("Exception: ").append(exceptionInfo).append("\n");

            String logContent = logSb.toString();
            try {
                String fileName = saveLogFile(logContent);
                LogUtils.logInfo(tag, "Save crash log[" + fileName + "] success!");
            } catch (IOException e) {
                LogUtils.logError(tag, e);
            }
            LogUtils.logDebug(tag, "\n" + logContent);
        } catch (Exception e) {
            LogUtils.logError(tag, e);
        }
    }

    private String saveLogFile(String content) throws IOException {
        String crashRoot = StorageUtils.getCrashDirectory();
        // One millis value feeds both the folder date and the file timestamp, so a report made
        // just before midnight cannot land in the next day's folder.
        long millis = System.currentTimeMillis();
        String fileName = "crash_" + TimeUtils.formatFileTimestamp(millis) + ".log";
        String time = TimeUtils.formatDateDashed(millis );
        // The root is joined by plain string concatenation, so it must already end with a path
        // separator for the date folder to sit inside it.
        File crashFolder = new File(crashRoot + time + "/");
        boolean folderExists = crashFolder.exists();
        if (!folderExists) {
            folderExists = crashFolder.mkdirs();
        }
        // If the folder is missing and mkdirs fails, nothing is written and no exception is
        // raised.
        if (folderExists) {
            File crashLog = new File(crashRoot + time + "/" + fileName);
            boolean fileExists = crashLog.exists();
            if (!fileExists) {
                fileExists = crashLog.createNewFile();
            }
            if (fileExists) {
                // Append mode means that if two reports get the same timestamped name, the second
                // is added after the first instead of replacing it.
                FileOutputStream fos = new FileOutputStream(crashLog, true);
                try {
                    fos.write(content.getBytes());
                    fos.flush();
                } finally {
                    // The stream is closed even when write throws; that IOException then reaches
                    // the catch in writeCrashLog.
                    fos.close();
                }
            }
        }
        return fileName;
    }

}
