// Stand-in for com.lzy.okgo.cache.CacheManager of OkGo 2.x (com.lzy.net:okgo, not served by any registry).
package com.lzy.okgo.cache;

import android.content.Context;

import com.lzy.okgo.OkGo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Headers;

/**
 * Disk store of raw HTTP responses, one file per cache key, under the app's cache folder
 * ({@code <cacheDir>/okgo}). An entry keeps the time it was saved, the status line, the response
 * headers and the body bytes.
 */
public enum CacheManager {
    /**
     * Keeps each response as a file in the cache folder, unlike OkGo 2.x, which keeps its cache
     * entries as rows of a SQLite database.
     */
    INSTANCE;

    private static final int VERSION = 1;
    private final Object lock = new Object();

    /** A response read back from the cache. */
    public static final class Entry {
        public final long saveTime;
        public final int code;
        public final String message;
        public final Headers headers;
        public final byte[] body;

        Entry(long saveTime, int code, String message, Headers headers, byte[] body) {
            this.saveTime = saveTime;
            this.code = code;
            this.message = message;
            this.headers = headers;
            this.body = body;
        }

        /** cacheTime is in milliseconds; a negative value never expires. */
        public boolean isExpired(long cacheTime, long now) {
            return cacheTime >= 0 && saveTime + cacheTime < now;
        }
    }

    private File getDir() {
        Context context = OkGo.getContext();
        if (context == null) {
            // Before OkGo.init there is no folder, so get gives null and put, remove and clear
            // give false instead of failing.
            return null;
        }
        File dir = new File(context.getCacheDir(), "okgo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File fileFor(String key) {
        File dir = getDir();
        return dir == null ? null : new File(dir, md5(key));
    }

    public Entry get(String key) {
        if (key == null) {
            return null;
        }
        synchronized (lock) {
            File file = fileFor(key);
            if (file == null || !file.isFile()) {
                return null;
            }
            DataInputStream in = null;
            try {
                in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                if (in.readInt() != VERSION || !key.equals(in.readUTF())) {
                    return null;
                }
                long saveTime = in.readLong();
                int code = in.readInt();
                String message = in.readUTF();
                int count = in.readInt();
                Headers.Builder headers = new Headers.Builder();
                for (int i = 0; i < count; i++) {
                    headers.add(in.readUTF(), in.readUTF());
                }
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                return new Entry(saveTime, code, message, headers.build(), body);
            } catch (IOException e) {
                // A damaged entry counts as absent and is dropped.
                file.delete();
                return null;
            } finally {
                closeQuietly(in);
            }
        }
    }

    public boolean put(String key, int code, String message, Headers headers, byte[] body) {
        if (key == null || body == null) {
            return false;
        }
        synchronized (lock) {
            File file = fileFor(key);
            if (file == null) {
                return false;
            }
            File tmp = new File(file.getPath() + ".tmp");
            DataOutputStream out = null;
            try {
                out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
                out.writeInt(VERSION);
                out.writeUTF(key);
                out.writeLong(System.currentTimeMillis());
                out.writeInt(code);
                out.writeUTF(message == null ? "" : message);
                int count = headers == null ? 0 : headers.size();
                out.writeInt(count);
                for (int i = 0; i < count; i++) {
                    out.writeUTF(headers.name(i));
                    out.writeUTF(headers.value(i));
                }
                out.writeInt(body.length);
                out.write(body);
                out.close();
                out = null;
                return tmp.renameTo(file);
            } catch (IOException e) {
                tmp.delete();
                return false;
            } finally {
                closeQuietly(out);
            }
        }
    }

    public boolean remove(String key) {
        synchronized (lock) {
            File file = key == null ? null : fileFor(key);
            return file != null && file.delete();
        }
    }

    /** Deletes every stored response. */
    public boolean clear() {
        synchronized (lock) {
            File dir = getDir();
            if (dir == null) {
                return false;
            }
            boolean ok = true;
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    ok &= file.delete();
                }
            }
            return ok;
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(key.hashCode());
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
