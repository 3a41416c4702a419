// Stand-in for com.lzy.okserver.download.DownloadManager of OkServer 1.x (com.lzy.net:okserver, customised fork; not served by any registry).
package com.lzy.okserver.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs file downloads (at most three at once) into the target folder, resuming a partial file
 * with a Range request. Tasks are keyed by url and kept in the shared preferences file
 * "okserver_download", so a finished or interrupted download is still known after a restart.
 */
public class DownloadManager {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private static final String PREFS = "okserver_download";
    private static final String CHANNEL_ID = "okserver_download";
    private static final long PROGRESS_INTERVAL_MS = 300;

    private static volatile DownloadManager instance;

    private final Map<String, DownloadInfo> tasks = new HashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private String targetFolder;
    private boolean loaded;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /** Folder new tasks save their file in. */
    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    private String getTargetFolder() {
        if (targetFolder == null) {
            Context context = OkGo.getContext();
            File dir = context == null ? null : context.getExternalFilesDir("download");
            targetFolder = dir == null ? null : dir.getPath() + File.separator;
        }
        return targetFolder;
    }

    public synchronized DownloadInfo getDownloadInfo(String url) {
        load();
        return tasks.get(url);
    }

    /**
     * Starts downloading url (through request) as fileName in the target folder, unless that task
     * is already queued or running (only its listener is replaced) or finished with a valid file
     * (the listener just gets onFinish). md5, when given, is what
     * {@link DownloadInfo#checkFileValidate()} compares the finished file with; type is kept with
     * the task.
     */
    public synchronized void addTask(String fileName, String md5, String url, BaseRequest request,
                                     DownloadListener listener, int type) {
        load();
        DownloadInfo info = tasks.get(url);
        if (info == null) {
            info = new DownloadInfo();
            info.url = url;
            tasks.put(url, info);
        }
        info.listener = listener;
        if (info.state == WAITING || info.state == DOWNLOADING) {
            return;
        }
        if (info.state == FINISH && info.checkFileValidate() == 0) {
            // Already complete: only tell the new listener.
            final DownloadInfo done = info;
            post(done, new Event() {
                @Override
                public void fire(DownloadListener l) {
                    l.onFinish(done);
                }
            });
            return;
        }
        String folder = getTargetFolder();
        String targetPath = (folder == null ? "" : folder.endsWith(File.separator) ? folder : folder + File.separator) + fileName;
        if (info.targetPath != null && !info.targetPath.equals(targetPath)) {
            // Another name or folder: the old partial file cannot be continued.
            new File(info.getTempPath()).delete();
            info.downloadLength = 0;
            info.totalLength = 0;
        }
        info.fileName = fileName;
        info.md5 = md5;
        info.type = type;
        info.targetPath = targetPath;
        info.request = request;
        info.state = WAITING;
        save(info);
        final DownloadInfo task = info;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    private void download(final DownloadInfo info) {
        info.state = DOWNLOADING;
        post(info, new Event() {
            @Override
            public void fire(DownloadListener listener) {
                listener.onStart(info);
            }
        });
        File temp = new File(info.getTempPath());
        File parent = temp.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long start = temp.isFile() ? temp.length() : 0;
        InputStream in = null;
        FileOutputStream out = null;
        Response response = null;
        try {
            if (start > 0) {
                info.request.headers("RANGE", "bytes=" + start + "-");
            }
            Call call = info.request.getCall();
            response = call.execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            boolean append = start > 0 && response.code() == 206;
            if (!append) {
                start = 0;
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("response has no body");
            }
            long length = body.contentLength();
            info.totalLength = length > 0 ? start + length : 0;
            info.downloadLength = start;
            in = body.byteStream();
            out = new FileOutputStream(temp, append);
            byte[] buffer = new byte[8192];
            int read;
            long lastNotify = SystemClock.elapsedRealtime();
            long lastBytes = start;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                info.downloadLength += read;
                long now = SystemClock.elapsedRealtime();
                if (now - lastNotify >= PROGRESS_INTERVAL_MS) {
                    info.networkSpeed = (info.downloadLength - lastBytes) * 1000 / (now - lastNotify);
                    lastNotify = now;
                    lastBytes = info.downloadLength;
                    progress(info);
                }
            }
            out.flush();
            out.close();
            out = null;
            if (info.totalLength <= 0) {
                info.totalLength = info.downloadLength;
            }
            File target = new File(info.targetPath);
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp + " to " + target);
            }
            info.state = FINISH;
            save(info);
            progress(info);
            post(info, new Event() {
                @Override
                public void fire(DownloadListener listener) {
                    listener.onFinish(info);
                }
            });
        } catch (final Exception e) {
            info.state = ERROR;
            save(info);
            notifyState(info);
            post(info, new Event() {
                @Override
                public void fire(DownloadListener listener) {
                    listener.onError(info, e.getMessage(), e);
                }
            });
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) { }
            if (out != null) try { out.close(); } catch (IOException ignored) { }
            if (response != null) response.close();
        }
    }

    private void progress(final DownloadInfo info) {
        notifyState(info);
        post(info, new Event() {
            @Override
            public void fire(DownloadListener listener) {
                listener.onProgress(info);
            }
        });
    }

    private interface Event {
        void fire(DownloadListener listener);
    }

    private void post(final DownloadInfo info, final Event event) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = info.listener;
                if (listener != null) {
                    event.fire(listener);
                }
            }
        });
    }

    /** The progress notification, shown only for tasks sent to the background. */
    private void notifyState(DownloadInfo info) {
        Context context = OkGo.getContext();
        if (!info.sendNotification || context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Download",
                        NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int percent = (int) (info.getProgress() * 100);
        boolean done = info.state == FINISH;
        builder.setContentTitle(info.fileName)
                .setOnlyAlertOnce(true)
                .setAutoCancel(done || info.state == ERROR)
                .setOngoing(info.state == DOWNLOADING)
                .setSmallIcon(done ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download);
        if (info.state == ERROR) {
            builder.setContentText("Download failed");
        } else {
            builder.setContentText(percent + "%").setProgress(100, percent, info.totalLength <= 0 && !done);
        }
        manager.notify(info.url.hashCode(), builder.build());
    }

    synchronized void save(DownloadInfo info) {
        Context context = OkGo.getContext();
        if (context == null || info.url == null) {
            return;
        }
        try {
            prefs(context).edit().putString(info.url, info.toJson().toString()).apply();
        } catch (JSONException ignored) {
            // not stored; the task is still known in memory
        }
    }

    /** Reads the stored tasks once; one that was running when the app stopped is paused. */
    private void load() {
        if (loaded) {
            return;
        }
        Context context = OkGo.getContext();
        if (context == null) {
            return;
        }
        loaded = true;
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            try {
                DownloadInfo info = DownloadInfo.fromJson(new JSONObject(String.valueOf(entry.getValue())));
                if (info.url == null || tasks.containsKey(info.url)) {
                    continue;
                }
                if (info.state == WAITING || info.state == DOWNLOADING) {
                    info.state = PAUSE;
                }
                tasks.put(info.url, info);
            } catch (JSONException ignored) {
                // a damaged record is skipped
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
