// Stand-in for com.lzy.okgo.callback.FileCallback of OkGo 2.x (com.lzy.net:okgo, customised fork; not served by any registry).
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Saves the response body as a file, reporting progress through downloadProgress.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String destFileDir;
    private final String destFileName;

    /**
     * @param destFileDir  target folder; null means the public Download folder
     * @param destFileName target name; null means the name taken from the response or the url
     */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(okhttp3.Response response) throws Exception {
        String dirPath = destFileDir;
        if (TextUtils.isEmpty(dirPath)) {
            dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        }
        String fileName = destFileName;
        if (TextUtils.isEmpty(fileName)) {
            fileName = HttpUtils.getNetFileName(response, response.request().url().toString());
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
            throw new IOException("cannot create folder " + dir);
        }
        File file = new File(dir, fileName);
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }

        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("response has no body");
        }
        final long total = body.contentLength();
        long current = 0;
        long lastNotify = 0;
        long lastBytes = 0;
        long start = SystemClock.elapsedRealtime();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = SystemClock.elapsedRealtime();
                if (now - lastNotify >= PROGRESS_INTERVAL_MS) {
                    long speed = now > lastNotify && lastNotify > 0 ? (current - lastBytes) * 1000 / (now - lastNotify) : 0;
                    postProgress(current, total, speed);
                    lastNotify = now;
                    lastBytes = current;
                }
            }
            out.flush();
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) { }
            if (out != null) try { out.close(); } catch (IOException ignored) { }
        }
        long elapsed = SystemClock.elapsedRealtime() - start;
        postProgress(current, total > 0 ? total : current, elapsed > 0 ? current * 1000 / elapsed : current);
        return file;
    }

    private void postProgress(final long current, final long total, final long speed) {
        final float progress = total > 0 ? current * 100f / total : 0f;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }
}
