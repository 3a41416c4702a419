/*
 * An IntentService that zips log folders and uploads them, then trims the log cache. The static
 * start methods put an action, plus a folder name extra for operation logs, into an intent limited
 * to the app's package and start the service. onHandleIntent runs each intent on the worker
 * thread, uploads only on Wi-Fi, and calls trimLogCache whether or not an upload ran.
 * uploadLogFile sends each zip asynchronously and keeps its path in sPendingUploads until the
 * request finishes, so that trimLogCache, which deletes other zips, leaves it alone. Crash folders
 * are deleted only after a successful upload; a failed upload deletes just the zip.
 */
package com.zallarix.log;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.ArrayMap;

import app.context.AppContext;
import app.http.HttpClients;
import app.rx.LoggingSubscriber;

import com.zallarix.util.AppUtils;
import com.zallarix.util.ZipUtils;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.Account;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.HashUtils;
import com.jallenia.utils.LogUtils;

import app.net.ApiParams;

import storage.StorageUtils;
import storage.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LogUploadService extends IntentService {

    private static final String TAG = LogUploadService.class.getSimpleName();
    private static final String LOG_PREFIX = "log_";
    private static final String CRASH_PREFIX = "crash_";
    private static final String ZIP_SUFFIX = ".zip";
    /**
     * 50 MiB, that is 52,428,800 bytes: the total size of non-zip entries in the log root that
     * trimLogCache keeps before it deletes the rest.
     */
    private static final long MAX_LOG_CACHE_SIZE = 50L * 1024L * 1024L;
    /** Absolute paths of zips whose upload has been queued but not yet finished. */
    private static final Set<String> sPendingUploads = Collections.synchronizedSet(new HashSet<String>());

    /** 操作日志上传请求 */
    private static final String ACTION_UPLOAD_OPERATION_LOG = "com.zallarix.lib.action.UPLOAD_OPERATION_LOG";
    /**
     * Carries no extra: every per-day folder under the crash root is handled.
     */
    private static final String ACTION_UPLOAD_CRASH_LOG = "com.zallarix.lib.action.UPLOAD_CRASH_LOG";
    /**
     * Holds a name under the log root: a yyyy-MM-dd folder from startOperationLogUpload, or a
     * youxin_ name ending in .xlog from startYouxinLogUpload.
     */
    private static final String EXTRA_OPERATION_DATE = "com.zallarix.lib.log.extra.OPERATION_DATE";

    public LogUploadService() {
        super("LogUploadService");
    }

    /**
     * The yyyy-MM-dd string names a subdirectory of the log root, which uploadOperationLog zips and
     * uploads.
     */
    public static void startOperationLogUpload(Context context, @NonNull Date date) {
        // Any Throwable raised while building or starting the intent is logged only when logging
        // is enabled and is never rethrown to the caller.
        try {
            Intent intent = new Intent(context, LogUploadService.class);
            intent.setAction(ACTION_UPLOAD_OPERATION_LOG);
            // The yyyy-MM-dd text must match the name of the day's folder under the log root, or
            // uploadOperationLog finds nothing and returns.
            String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
            intent.putExtra(EXTRA_OPERATION_DATE, dateStr);
            // Setting the package limits the intent to this app's own components.
            intent.setPackage(AppContext.getInstance2().getPackageName());
            context.startService(intent);
        } catch (Throwable e) {
            if (LogUtils.isLogEnabled())
                LogUtils.logError(TAG, e);
        }
    }

    /**
     * Uses the operation-log action, so uploadOperationLog handles it and appends the youxin_ file
     * name to the log root. When that path is a plain file, the empty-folder check there is
     * skipped and the file goes to ZipUtils.zipFiles as it is.
     */
    public static void startYouxinLogUpload(Context context, @NonNull Date date) {
        try {
            Intent intent = new Intent(context, LogUploadService.class);
            intent.setAction(ACTION_UPLOAD_OPERATION_LOG);
            String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
            intent.putExtra(EXTRA_OPERATION_DATE, "youxin_" + dateStr + ".xlog");
            intent.setPackage(AppContext.getInstance2().getPackageName());
            context.startService(intent);
        } catch (Throwable e) {
            if (LogUtils.isLogEnabled())
                LogUtils.logError(TAG, e);
        }
    }

    public static void startCrashLogUpload(Context context) {
        try {
            Intent intent = new Intent(context, LogUploadService.class);
            intent.setAction(ACTION_UPLOAD_CRASH_LOG);
            intent.setPackage(AppContext.getInstance2().getPackageName());
            context.startService(intent);
        } catch (Throwable e) {
            if (LogUtils.isLogEnabled())
                LogUtils.logError(TAG, e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logInfo(TAG, "thread name = " + Thread.currentThread().getName() + " thread id = " + Thread.currentThread().getId());
        }

        // IntentService can pass a null intent here when the service is restarted, so there is no
        // action to dispatch.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (ACTION_UPLOAD_CRASH_LOG.equals(action)) {
            if (NetworkUtils.isWifi()) {
                uploadCrashLogs();
            }
            // Trimming runs even when off Wi-Fi, so the cache stays capped while uploads wait.
            trimLogCache();
        } else if (ACTION_UPLOAD_OPERATION_LOG.equals(action)) {
            if (NetworkUtils.isWifi()) {
                String date = intent.getStringExtra(EXTRA_OPERATION_DATE);
                uploadOperationLog(date);
            }
            trimLogCache();
        }
    }

    private void uploadOperationLog(String date) {
        String logDir = StorageUtils.getLogDirectory();
        // Plain concatenation, as for the crash root, so the log root must end with a separator.
        String path = logDir + date;
        final File logDirectory = new File(path);
        if (!logDirectory.exists()) {
            LogUtils.logInfo(TAG, "日期为" + date + "的log不存在");
            return;
        }

        // Only a directory is checked for being empty; a plain file at this path goes straight on
        // to zipping.
        if (logDirectory.isDirectory()) {
            File[] files = logDirectory.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
        }

        Account account = AppContext.getInstance2().getAccount();
        long uid = account == null ? -1 : account.getUid();
        // With no account the uid is -1, giving names like log_<date>_-1.zip. The zip sits in the
        // log root, where trimLogCache deletes every .zip not awaiting upload.
        File destLogFile = new File(logDir + LOG_PREFIX + date + "_" + uid + ZIP_SUFFIX);
        try {
            ZipUtils.zipFiles(destLogFile, logDirectory);
            LogUtils.logInfo(TAG, "压缩成功 " + date);
            String nickname = account == null ? "" : account.getNickname();
            // The format takes the uid (%d), then the nickname and the date string, in that order.
            String myFormat = "\u7528\u6237:%d (%s) \u4e0a\u4f20\u4e86%s\u7684\u64cd\u4f5c\u65e5\u5fd7\uff0c\u8bf7\u53ca\u65f6\u67e5\u770b";
            String option = String.format(Locale.getDefault(), myFormat, uid, nickname, date);
            // No source folder is passed, so after upload only the zip is deleted and the day's
            // log folder stays until trimLogCache removes it.
            uploadLogFile("OperationLog", option, destLogFile, null);
        } catch (IOException e) {
            LogUtils.logError(TAG, e);
        }
    }

    private void uploadCrashLogs() {
        String crashRoot = StorageUtils.getCrashDirectory();
        // The filter keeps only subdirectories, so crash zips left in the crash root from earlier
        // runs are not picked up again.
        File[] crashLogDirs = new File(crashRoot).listFiles(LogUploadService::isDirectory);

        if (crashLogDirs == null || crashLogDirs.length == 0) {
            return;
        }

        for (File crashLogDir : crashLogDirs) {
            uploadCrashDir(crashLogDir);
        }
    }

    /**
     * An empty crash folder is deleted with no upload. Otherwise it is zipped into
     * crash_<folder>_<uid>.zip beside it in the crash root. If the log root has a non-empty folder
     * with the same name, that folder goes into the same zip.
     */
    private void uploadCrashDir(File crashLogDirectory) {
        File[] listFiles = crashLogDirectory.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            deleteLogFile(crashLogDirectory);
            return;
        }
        String dirName = crashLogDirectory.getName();
        Account account = AppContext.getInstance2().getAccount();
        long uid = account == null ? -1 : account.getUid();
        // The uid is -1 when no account is signed in, as in uploadOperationLog.
        File destZipFile = new File(crashLogDirectory.getParent(), CRASH_PREFIX + dirName + "_" + uid + ZIP_SUFFIX);
        File opDir = new File(StorageUtils.getLogDirectory() + dirName);
        boolean hasLogFiles = false;
        if (!opDir.exists()) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.logInfo(TAG, "Crash子目录：" + dirName + "对应的Log子目录不存在，没有可上传的操作日志");
            }
        } else {
            hasLogFiles = (opDir.listFiles() != null) && (opDir.listFiles().length != 0);
            if (!hasLogFiles && LogUtils.isDebugEnabled()) {
                LogUtils.logInfo(TAG, "Crash子目录：" + dirName + "对应的Log子目录为空，没有可上传的操作日志");
            }
        }
        try {
            if (hasLogFiles) {
                ZipUtils.zipFiles(destZipFile, crashLogDirectory, opDir);
            } else {
                ZipUtils.zipFiles(destZipFile, crashLogDirectory);
            }
            if (LogUtils.isDebugEnabled()) {
                LogUtils.logInfo(TAG, "压缩成功 " + crashLogDirectory.getPath());
            }
            // The first listed file's contents become the upload title; listFiles gives no set
            // order, so which report is used when a folder holds several is not fixed.
            String crashTitle = UrlUtils.readFileContent(listFiles[0]);
            // The crash folder is passed as the source, so it is deleted only once the server
            // accepts the zip; after a failure it is zipped and sent again next time.
            uploadLogFile("collapse", crashTitle, destZipFile, crashLogDirectory);
        } catch (IOException e) {
            LogUtils.logError(TAG, e);
        }
    }

    /**
     * Used as a FileFilter; the null check keeps the lambda from throwing.
     */
    private static boolean isDirectory(File file) {
        return file != null && file.isDirectory();
    }

    private void uploadLogFile(String logtype, final String crashTitle, final File destZipFile, final File sourceDir) {
        Map<String, String> params = buildUploadParams(logtype, crashTitle, destZipFile.getName());
        // The path is recorded before the request starts because the upload finishes
        // asynchronously, and trimLogCache runs next in onHandleIntent and would otherwise delete
        // the zip in flight.
        sPendingUploads.add(destZipFile.getAbsolutePath());

        try {
            // The cast holds because buildUploadParams always builds an ArrayMap.
            HttpClients.createUploadApi().upload((ArrayMap<String, String>) params, destZipFile).subscribe(new LoggingSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    super.onNext(s);
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.logInfo(TAG, "日志文件[" + destZipFile.getName() + "]上传成功");
                    }
                    // The path leaves the pending set before deletion; after that, the next
                    // trimLogCache treats any leftover zip as deletable.
                    sPendingUploads.remove(destZipFile.getAbsolutePath());
                    deleteLogFile(destZipFile);

                    if (sourceDir != null) {
                        deleteLogFile(sourceDir);
                        if (LogUtils.isDebugEnabled()) {
                            LogUtils.logInfo(TAG, "崩溃日志[" + sourceDir.getPath() + "]删除成功");
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.logWarning(TAG, "日志文件上传失败: " + throwable.getMessage());
                    }
                    sPendingUploads.remove(destZipFile.getAbsolutePath());
                    // On failure only the zip is removed; the source folder is kept so its logs
                    // can be sent again.
                    deleteLogFile(destZipFile);
                }
            });
        } catch (OutOfMemoryError e) {
            LogUtils.logError(TAG, e);
            System.gc();
            sPendingUploads.remove(destZipFile.getAbsolutePath());
            deleteLogFile(destZipFile);
        }
    }

    /**
     * The file is first renamed by adding the current millis, so crash_a.zip becomes crash_a.zip
     * followed by digits, and the renamed copy is then deleted. This frees the original path at
     * once, even if deleting takes time. If the rename fails, the original is deleted in place. A
     * null or missing file is ignored.
     */
    private void deleteLogFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        File renamedFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
        boolean renameSucc = file.renameTo(renamedFile);
        if (renameSucc) {
            UrlUtils.deleteFile(renamedFile);
        } else {
            UrlUtils.deleteFile(file);
        }
    }

    private static Map<String, String> buildUploadParams(String logtype, String content, String destLogName) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("platform", "Android");
        params.put("systemver", Build.VERSION.RELEASE);
        params.put("phonemodel", Build.MODEL);
        String versionName = AppUtils.getStringRes(R.string.app_ver_name);
        params.put("clientver", versionName);
        params.put("project", "com.jallenia.huazhi");
        params.put("logtype", logtype);
        params.put("filename", destLogName);
        // Current millis is part of the MD5 input, so logcode differs on each call even for the
        // same file name.
        String keyFile = HashUtils.md5("com.jallenia.huazhi" + versionName + logtype + destLogName + System.currentTimeMillis());
        params.put("logcode", keyFile);
        // The passport is read from the static ApiParams.currentApiKey each time params are built.
        params.put("passport", ApiParams.currentApiKey);
        params.put("logcontent", content);
        int appId = AppContext.getApiVersion();
        params.put("appid", String.valueOf(appId));
        return params;
    }

    /**
     * Zips in the log root are deleted as they are met unless they are in sPendingUploads. Other
     * entries are added up by size until the cap is passed, and every entry after that is deleted
     * unless it is pending.
     */
    private void trimLogCache() {
        String logRoot = StorageUtils.getLogDirectory();
        File[] oldLogFiles = new File(logRoot).listFiles();
        if (oldLogFiles == null || oldLogFiles.length == 0) {
            return;
        }
        // File ordering compares path names, so reverse order visits the largest names first. With
        // date-named folders that means the newest first, and the oldest are the ones past the
        // cap.
        Arrays.sort(oldLogFiles, Collections.<File>reverseOrder());

        long total = 0;
        boolean trimFiles = false;
        for (File file : oldLogFiles) {
            // Zips are deleted before the cap is reached and after it (else branch), so none
            // survive except those awaiting upload. The entry that pushes the total past the cap
            // is still kept: sizes 30, 25, 10 MiB keep the first two (55 MiB) and delete the third.
            if (!trimFiles){
                if (file.getName().endsWith(ZIP_SUFFIX)) {
                    if (!sPendingUploads.contains(file.getAbsolutePath())) {
                        deleteLogFile(file);
                    }
                    continue;
                }
                // The size comes from UrlUtils.getFileSize, which is called for folders and plain
                // files alike.
                total += UrlUtils.getFileSize(file);
                if (total > MAX_LOG_CACHE_SIZE) {
                    LogUtils.logInfo(TAG, "日志缓存空间超出,开始删除多余日志文件");
                    trimFiles = true;
                }
            }else if (!sPendingUploads.contains(file.getAbsolutePath())) {
                deleteLogFile(file);
            }
        }
    }
}
