/*
 * getInstance builds one shared object by double-checked locking. init registers a receiver on the
 * application for DownloadManager completion broadcasts. download works with or without init, but
 * a finished file reaches ImageCacheUtil.installApk only while that receiver is registered. The
 * completion handler looks the download up by id and acts only on a successful apk with a local
 * path.
 */
package com.jallenia.business.utils;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.jallenia.utils.LogUtils;

import java.io.File;

import app.core.AppContext;
import storage.ImageCacheUtil;

/**
 * App-wide business helpers: downloads of apk files offered by web pages, through the system
 * DownloadManager; a finished apk opens the package installer. init() starts listening for
 * finished downloads, release() stops.
 */
public class BusinessUtil {

    private static final String TAG = "BusinessUtil";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile BusinessUtil instance;

    private Application application;
    private BroadcastReceiver completeReceiver;

    private BusinessUtil() {
    }

    public static BusinessUtil getInstance() {
        if (instance == null) {
            synchronized (BusinessUtil.class) {
                if (instance == null) {
                    instance = new BusinessUtil();
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        // A second init registers nothing more while a receiver is held; release clears the field
        // so init can register again.
        if (completeReceiver != null) {
            return;
        }
        application = AppContext.getInstance().getApplication();
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing id defaults to -1, which onDownloadComplete rejects.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                onDownloadComplete(context, id);
            }
        };
        application.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public synchronized void release() {
        if (completeReceiver != null && application != null) {
            application.unregisterReceiver(completeReceiver);
        }
        completeReceiver = null;
    }

    /** Downloads the file at url into the public download folder, with a system notification. */
    public void download(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Falls back to the application from AppContext, so download also works before init.
        Context context = application != null ? application : AppContext.getInstance().getApplication();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        String fileName = URLUtil.guessFileName(url, null, APK_MIME_TYPE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setMimeType(APK_MIME_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes to the Download folder of the app's own external files directory, under a
        // name guessed from the url with the apk MIME type.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        try {
            manager.enqueue(request);
        } catch (RuntimeException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
        }
    }

    private void onDownloadComplete(Context context, long id) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null || id < 0) {
            return;
        }
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return;
        }
        try {
            // An empty cursor means no download row matches the id, so nothing is installed.
            if (!cursor.moveToFirst()) {
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String mimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            // Failed downloads, other media types and rows without a local uri are all skipped.
            if (status == DownloadManager.STATUS_SUCCESSFUL && APK_MIME_TYPE.equals(mimeType) && localUri != null) {
                String path = Uri.parse(localUri).getPath();
                if (path != null) {
                    ImageCacheUtil.installApk(context, new File(path));
                }
            }
        } finally {
            // finally closes the cursor on every path, including the early return for an empty
            // cursor.
            cursor.close();
        }
    }
}
