package storage;

import android.app.Application;

import java.io.File;

/**
 * 应用存储目录.
 * init(Application, String) fixes the root as a folder of that name in the app's external files
 * directory (the internal files directory when no external storage is mounted). Every getter
 * creates its directory if needed and returns the path ending with a separator, so callers append
 * file names directly.
 */
public class StorageUtils {

    private static volatile File sRoot;

    private StorageUtils() {
    }

    public static void init(Application application, String name) {
        File base = application.getExternalFilesDir(null);
        if (base == null || !(base.exists() || base.mkdirs())) {
            base = application.getFilesDir();
        }
        sRoot = new File(base, name);
        ensureDir(sRoot);
    }

    private static File root() {
        File root = sRoot;
        if (root == null) {
            // Not initialised yet: the process temp directory (the app's cache directory on Android).
            root = new File(System.getProperty("java.io.tmpdir"), "storage");
        }
        return root;
    }

    private static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private static String dir(String relative) {
        return ensureDir(new File(root(), relative));
    }

    public static String getRootDir() {
        return ensureDir(root());
    }

    public static String getRootPath() {
        return getRootDir();
    }

    public static String getAppDir() {
        return getRootDir();
    }

    public static String getCacheDir() {
        return dir("cache");
    }

    public static String getCacheDirPath() {
        return getCacheDir();
    }

    public static String getCachePath() {
        return getCacheDir();
    }

    /** Copies of local pictures made before they are edited or sent. */
    public static String getImageCacheDir() {
        return dir("cache" + File.separator + "images");
    }

    /** Disk cache of the image loader. */
    public static String getImageCachePath() {
        return dir("cache" + File.separator + "imageloader");
    }

    public static String getWebCacheDir() {
        return dir("cache" + File.separator + "web");
    }

    public static String getCompressDir() {
        return dir("cache" + File.separator + "compress");
    }

    public static String getImageBackupDir() {
        return dir("image_backup");
    }

    public static String getPictureDir() {
        return dir("picture");
    }

    public static String getImageDir() {
        return dir("image");
    }

    public static String getScreenshotDir() {
        return dir("screenshot");
    }

    public static String getDownloadDir() {
        return dir("download");
    }

    public static String getBundleDir() {
        return dir("bundle");
    }

    public static String getPatchDir() {
        return dir("patch");
    }

    public static String getDataDir() {
        return dir("data");
    }

    public static String getLogDirectory() {
        return dir("log");
    }

    public static String getCrashDirectory() {
        return dir("crash");
    }
}
