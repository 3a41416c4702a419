package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Access to the album image loader (loader.ImageLoader): one shared instance for the app, plus
 * direct helpers for cached and decoded bitmaps.
 */
public class ImageLoader2 {

    private static volatile ImageLoader instance;

    private ImageLoader2() {
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    public static ImageLoader getLoader(Context context) {
        return getInstance(context);
    }

    public static ImageLoader with(Context context) {
        return getInstance(context);
    }

    /**
     * The bitmap a load of path at width x height with this modification time left in the
     * memory cache, or null.
     */
    public static Bitmap getCachedBitmap(String path, int width, int height, long dateModified) {
        return ImageLoader.getCached(path, width, height, dateModified);
    }

    /**
     * Decodes the local picture at url (path or "file://" URI) on the calling thread, at most
     * about the screen's size. Null when it cannot be read.
     */
    public static Bitmap loadBitmap(String url) {
        if (url == null) {
            return null;
        }
        DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        try {
            return ImageLoader.decodeSampled(url, dm.widthPixels, dm.heightPixels);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
