/*
 * Persists values as files. get builds a cache on the folder DataCache/<uid> under the app's cache
 * directory, and each key maps to one file named by the key's hashCode. String values are written
 * as UTF-8 text and other values by Java serialisation, and each kind is read back with its
 * matching getter. A null value removes the key; failures are logged, and reads give null rather
 * than throwing.
 */
package com.zallarix.util.cache;

import android.app.Application;

import com.jallenia.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Key-value cache on disk: one file per key in a folder per user id under the app's cache
 * directory. Strings are stored as text, other values by Java serialisation.
 */
public class DataCache {

    private static final String TAG = "DataCache";
    private static final String CACHE_DIR_NAME = "DataCache";

    private final File dir;

    private DataCache(File dir) {
        this.dir = dir;
    }

    /** The root of all caches of the app. */
    public static File getCacheDir(Application application) {
        return new File(application.getCacheDir(), CACHE_DIR_NAME);
    }

    /** The cache of one user (0 for data shared by all users). */
    public static DataCache get(Application application, long uid) {
        // The uid becomes the folder name: uid 0 gives DataCache/0, the folder shared by all
        // users.
        File dir = new File(getCacheDir(application), String.valueOf(uid));
        if (!dir.exists()) {
            // The mkdirs result is not checked here; each put calls mkdirs again before writing.
            dir.mkdirs();
        }
        return new DataCache(dir);
    }

    private File fileOf(String key) {
        // The key "abc" has hashCode 97*961 + 98*31 + 99 = 96354, so it is stored in the file
        // "96354"; negative hash codes give names such as "-123".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        Writer writer = null;
        try {
            dir.mkdirs();
            // UTF-8 is named explicitly, so getAsString decodes the file the same way whatever the
            // platform's default charset is; an existing file for the key is overwritten.
            writer = new OutputStreamWriter(new FileOutputStream(fileOf(key)), "UTF-8");
            writer.write(value);
        } catch (IOException e) {
            logError(e);
        } finally {
            close(writer);
        }
    }

    /** Stores a Serializable value; null removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        ObjectOutputStream out = null;
        try {
            dir.mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            out.writeObject(value);
        } catch (IOException e) {
            logError(e);
            // The partly written file is deleted, so getAsObject does not find a truncated stream
            // later.
            fileOf(key).delete();
        } finally {
            close(out);
        }
    }

    public String getAsString(String key) {
        File file = fileOf(key);
        // A missing key, or a path that is not a regular file, gives null.
        if (!file.isFile()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[1024];
            int read;
            // Reads in chunks of 1024 characters until read returns -1 at the end of the file.
            while ((read = reader.read(buffer)) != -1) {
                text.append(buffer, 0, read);
            }
            return text.toString();
        } catch (IOException e) {
            logError(e);
            return null;
        } finally {
            close(reader);
        }
    }

    /**
     * Returns the stored object for the caller to cast; any failure, including a class that cannot
     * be found or no longer matches, gives null.
     */
    public Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            logError(e);
            return null;
        } finally {
            close(in);
        }
    }

    public void remove(String key) {
        fileOf(key).delete();
    }

    /** Deletes every entry of this cache. */
    public void clear() {
        // listFiles gives null when the folder is missing, and then nothing is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void logError(Exception e) {
        // Errors are logged only when LogUtils has error logging enabled.
        if (LogUtils.isErrorEnabled()) {
            LogUtils.logError(TAG, e);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // A failing close is swallowed, so callers never see it.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
