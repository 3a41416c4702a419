/*
 * Helpers that judge whether a path is local and exists, store objects in files with Java
 * serialisation, copy bytes and streams into files, and delete or measure files and directory
 * trees. Each file operation that can fail catches its I/O error, logs it through LogUtils when
 * error logging is enabled, and answers with null, false or an empty string instead of throwing.
 * The byte and stream methods share the private copy loop, and a stream a method opens itself is
 * closed in its finally block by close. Serialised objects can also be kept in a process-wide map
 * keyed by path, so repeated reads of one file return the same instance.
 */
package storage;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jallenia.utils.HashUtils;
import com.jallenia.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件工具: local-path checks, Java serialisation of objects to files, byte/stream copies and
 * sizes.
 */
public class UrlUtils {

    private static final String TAG = "UrlUtils";

    /** Objects read or written through getCachedObject/putCachedObject, by file path. */
    private static final Map<String, Object> sObjectCache = new HashMap<>();

    private UrlUtils() {
    }

    // ---- paths ----

    /** True for a non-empty path that is not an http(s) address. */
    public static boolean isLocalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase();
        return !lower.startsWith("http://") && !lower.startsWith("https://");
    }

    /** True for a local path naming an existing file. */
    public static boolean isLocalFile(String path) {
        // A content uri passes isLocalPath but names no file on disk, so it is false here.
        return isLocalPath(path) && new File(path).isFile();
    }

    public static boolean isContentUri(String path) {
        return path != null && path.startsWith("content://");
    }

    public static boolean isFileExists(String path) {
        // Unlike isLocalFile this accepts directories and does not reject http(s) strings; such a
        // string is simply looked up as a relative file path.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    /** Key of a picture inside the editor's html: the MD5 hex of its url. */
    public static String createHtmlKey(String url) {
        return HashUtils.md5(url);
    }

    /** PNG and WEBP suffixes (with or without the dot) keep their format; anything else is JPEG. */
    public static Bitmap.CompressFormat getCompressFormat(String suffix) {
        // Trace: ".PNG" lowercases to ".png", loses its dot to become "png" and gives PNG; null
        // becomes "" and falls through to JPEG, as do "jpg" and "gif".
        String s = suffix == null ? "" : suffix.toLowerCase();
        if (s.startsWith(".")) {
            s = s.substring(1);
        }
        if ("png".equals(s)) {
            return Bitmap.CompressFormat.PNG;
        }
        if ("webp".equals(s)) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    // ---- cache space ----

    /** The cache directory can be written to. */
    public static boolean canUseFileCache() {
        // getCacheDirPath creates the directory when it is missing, so this is false only when it
        // still cannot be made or cannot be written.
        File dir = new File(StorageUtils.getCacheDirPath());
        return dir.isDirectory() && dir.canWrite();
    }

    /** Most bytes that may be copied into the cache: the free space of its file system. */
    public static long getMaxSize() {
        // Free space this process may use on the cache's volume, not a fixed quota; it shrinks as
        // other files fill the volume.
        return new File(StorageUtils.getCacheDir()).getUsableSpace();
    }

    // ---- serialised objects ----

    public static Object readObject(String path) {
        File file = new File(path);
        // A missing path or a directory gives null without logging anything.
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Any failure, including a stored class that no longer deserialises, is caught as
            // Exception and becomes null, so callers cannot tell a bad file from an absent one.
            return in.readObject();
        } catch (Exception e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
            return null;
        } finally {
            close(in);
        }
    }

    public static Object loadObject(String path) {
        return readObject(path);
    }

    public static boolean writeObject(String path, Object object) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Parent folders are made first so a path under a not-yet-created folder can be written;
        // the mkdirs result is not checked, and a failure surfaces as the IOException from opening
        // the stream.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            // The object graph must be Serializable; otherwise writeObject throws
            // NotSerializableException, an IOException, and false is returned, possibly after part
            // of the file was written.
            out.writeObject(object);
            out.flush();
            return true;
        } catch (IOException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean saveObject(String path, Object object) {
        return writeObject(path, object);
    }

    /** readObject, remembered in memory after the first read. */
    public static Object getCachedObject(String path) {
        // The lock is released during the file read so a slow read does not block lookups of other
        // paths; two threads may then read the same file at once.
        synchronized (sObjectCache) {
            if (sObjectCache.containsKey(path)) {
                return sObjectCache.get(path);
            }
        }
        Object object = readObject(path);
        synchronized (sObjectCache) {
            // Rechecking under the lock makes the first stored value win: a second reader drops
            // its own copy and returns the instance already in the map, so every caller gets one
            // object per path.
            if (sObjectCache.containsKey(path)) {
                return sObjectCache.get(path);
            }
            // A failed or missing read stores null too; later calls return that null without
            // touching the file until putCachedObject replaces it.
            sObjectCache.put(path, object);
        }
        return object;
    }

    /** Keeps the object in memory and writes it to the file. */
    public static void putCachedObject(String path, Object object) {
        synchronized (sObjectCache) {
            // Memory is updated before the file and whether or not the write succeeds, so
            // getCachedObject returns the new object even when writeObject returned false.
            sObjectCache.put(path, object);
        }
        writeObject(path, object);
    }

    // ---- bytes and streams ----

    public static byte[] readBytes(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            // The whole file is loaded into one array, so its size is bounded by available memory.
            return readAll(in);
        } catch (IOException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean writeBytes(byte[] bytes, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Existing content is replaced, not appended, because the stream is opened without the
            // append flag.
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
            return false;
        } finally {
            close(out);
        }
    }

    /** Copies the stream into the file (replacing it); the stream is left open for the caller. */
    public static boolean saveStream(InputStream in, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // copy reads until end of stream; the caller keeps ownership of in, which copyFile
            // closes itself.
            copy(in, out);
            out.flush();
            return true;
        } catch (IOException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
            return false;
        } finally {
            close(out);
        }
    }

    public static String readFileContent(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Bytes are decoded as UTF-8; a read failure yields an empty string rather than null.
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
            return "";
        } finally {
            close(in);
        }
    }

    public static boolean copyFile(String src, String dest) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(src);
            return saveStream(in, dest);
        } catch (IOException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
            return false;
        } finally {
            close(in);
        }
    }

    public static boolean copyTo(String src, String dest) {
        return copyFile(src, dest);
    }

    // ---- files ----

    /** Deletes the file, or the directory with everything in it. */
    public static boolean deleteFile(File file) {
        // Null or a path that does not exist gives false.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children are removed depth first because File.delete fails on a non-empty directory;
            // their results are ignored, so the final delete reports false if any child survived.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        // An empty or null path is false without touching the file system.
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /** Size in bytes of the file, or of everything in the directory. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        // listFiles gives null for an unreadable directory, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getFileSize(child);
            }
        }
        return total;
    }

    /** Byte count for display, e.g. 512B, 1.5KB, 12.34MB, 1.2GB. */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        // Units step by 1024 and the "#.##" pattern keeps at most two decimals without trailing
        // zeros: 1536 gives 1536 / 1024.0 = 1.5, so "1.5KB"; 1024 gives "1KB"; 1023 stays "1023B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    // ---- helpers ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Works in 8 KB chunks; read returns -1 only at end of stream, and a short read writes
        // just the bytes received. Neither stream is closed here.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Close failures are swallowed; the method's result was already decided in its try
                // block when this runs.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
