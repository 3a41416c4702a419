// Stand-in for com.lzy.okserver.download.DownloadInfo of OkServer 1.x (com.lzy.net:okserver, customised fork; not served by any registry).
package com.lzy.okserver.download;

import android.support.annotation.IntDef;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.MessageDigest;

/**
 * State of one download task, keyed by its url. The file is written to {@link #getTempPath()}
 * and renamed to {@link #getTargetPath()} when complete.
 */
public class DownloadInfo {

    /** The task states (the DownloadManager constants). */
    @IntDef({DownloadManager.NONE, DownloadManager.WAITING, DownloadManager.DOWNLOADING,
            DownloadManager.PAUSE, DownloadManager.FINISH, DownloadManager.ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    String url;
    String fileName;
    String md5;
    String targetPath;
    int type;
    volatile int state = DownloadManager.NONE;
    volatile long totalLength;
    volatile long downloadLength;
    volatile long networkSpeed;
    volatile boolean sendNotification;
    volatile DownloadListener listener;
    BaseRequest request;

    DownloadInfo() {
    }

    @State
    public int getState() {
        return state;
    }

    /** Fraction downloaded, from 0 to 1. */
    public float getProgress() {
        return totalLength > 0 ? (float) downloadLength / totalLength : 0f;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public String getTempPath() {
        return targetPath + ".tmp";
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Show the progress in a notification (set when the user sends the download to the background). */
    public void setSendNotification(boolean sendNotification) {
        this.sendNotification = sendNotification;
        DownloadManager.getInstance().save(this);
    }

    /**
     * 0 when the finished file exists and matches the expected md5 (if one was given), 1 when the
     * file is missing, 2 when its md5 differs.
     */
    public int checkFileValidate() {
        File file = targetPath == null ? null : new File(targetPath);
        if (file == null || !file.isFile()) {
            return 1;
        }
        if (md5 == null || md5.length() == 0) {
            return 0;
        }
        String actual = md5Of(file);
        return md5.equalsIgnoreCase(actual) ? 0 : 2;
    }

    /** The user chose to go on in the background and the file is not complete yet. */
    public boolean isNeedContinueDownloadApkInBackground() {
        return sendNotification && state != DownloadManager.FINISH;
    }

    /** Back to the initial state; the partial and the finished file are deleted. */
    public void reset() {
        state = DownloadManager.NONE;
        totalLength = 0;
        downloadLength = 0;
        networkSpeed = 0;
        if (targetPath != null) {
            new File(getTempPath()).delete();
            new File(targetPath).delete();
        }
        DownloadManager.getInstance().save(this);
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("fileName", fileName);
        json.put("md5", md5);
        json.put("targetPath", targetPath);
        json.put("type", type);
        json.put("state", state);
        json.put("totalLength", totalLength);
        json.put("downloadLength", downloadLength);
        json.put("sendNotification", sendNotification);
        return json;
    }

    static DownloadInfo fromJson(JSONObject json) {
        DownloadInfo info = new DownloadInfo();
        info.url = json.optString("url", null);
        info.fileName = json.optString("fileName", null);
        info.md5 = json.optString("md5", null);
        info.targetPath = json.optString("targetPath", null);
        info.type = json.optInt("type");
        info.state = json.optInt("state");
        info.totalLength = json.optLong("totalLength");
        info.downloadLength = json.optLong("downloadLength");
        info.sendNotification = json.optBoolean("sendNotification");
        return info;
    }

    private static String md5Of(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }
}
