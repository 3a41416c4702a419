/*
 * Starts update checks, and downloads a file into the download directory before handing it to the
 * APK installer. The download goes through a progress-reporting API that forwards its callbacks to
 * onDownloadProgress. It then runs on the schedulers supplied by RxSchedulers and ends in a
 * subscriber that installs each emitted file.
 */
package com.zallarix.huazhi.modules.setting;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import app.http.HttpClients;
import app.rx.LoggingSubscriber;
import app.util.RxSchedulers;
import storage.ImageCacheUtil;
import storage.StorageUtils;

/**
 * 文件下载辅助类
 */
public class FileDownloadHelper {

    public static void checkUpdate(Activity activity) {
        // Passes false as the background-task flag, so a successful check started here does not
        // block later checks.
        UpdateManager.checkUpdate(activity, false);
    }

    public static void downloadAndInstall(Context context, String url, String filename) {
        HttpClients.createProgressApi((read, count, done) -> {
            onDownloadProgress(read, count, done);
        }).downloadFile(url, StorageUtils.getDownloadDir() + "/" + filename)
                .compose(RxSchedulers.flowableTransformer())
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onFileDownloaded((File) o);
                    }

                    public void onFileDownloaded(File file) {
                        // The item goes to LoggingSubscriber's own onNext before installation
                        // starts.
                        super.onNext(file);
                        ImageCacheUtil.installApk(context, file);
                    }
                });
    }

    private static void onDownloadProgress(long read, long count, float done) {

    }
}
