package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jallenia.utils.CacheKeyUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Loads local pictures and video thumbnails of the phone's album into image views, decoded down
 * to the requested size. Decoded bitmaps are kept in the app's memory cache (image.ImageLoader)
 * under CacheKeyUtils.generateMemoryCacheKey(path, width, height, dateModified); video thumbnails
 * are also written as JPEG files to a cache folder (getCachePath). Loads run on a small pool;
 * pause holds queued loads back (e.g. while a list flings), stop drops them.
 */
public class ImageLoader {

    private static final int THREADS = 3;
    private static final String THUMB_DIR = "album_thumbs";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong sequence = new AtomicLong();
    private final Object pauseLock = new Object();
    /** The key of the picture each view should show now; a load for an older key is dropped. */
    private final Map<ImageView, String> currentKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private ThreadPoolExecutor executor;
    private boolean paused;

    ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Shows the picture (mediaType 0) or the video's thumbnail (mediaType 1) at path in view.
     *
     * @param placeholderRes  shown until the picture is ready (0 = none)
     * @param placeholder     shown instead of placeholderRes when not null
     * @param scaleType       applied with the loaded picture (null = leave the view's)
     * @param width           requested width in pixels, the decoded bitmap is at least this wide
     * @param height          requested height in pixels
     * @param dateModified    the file's modification time; part of the cache key
     * @param listener        told about start, result, failure and cancellation (may be null)
     * @param priority        loads with a higher priority run before queued lower ones
     * @param quality         JPEG quality (0..100) of a stored video thumbnail
     * @param fileSize        the file's size in bytes, -1 if unknown; 0 fails at once
     * @param mediaType       1 for a video, else a picture
     */
    public void loadImage(final ImageView view, final String path, int placeholderRes, Bitmap placeholder,
                          final ImageView.ScaleType scaleType, final int width, final int height, final long dateModified,
                          final ImageLoadingListener listener, int priority, final int quality, long fileSize,
                          final int mediaType) {
        if (view == null) {
            return;
        }
        final String key = CacheKeyUtils.generateMemoryCacheKey(path, width, height, dateModified);
        currentKeys.put(view, key);
        Bitmap cached = image.ImageLoader.getInstance().getBitmap(key);
        if (cached != null && !cached.isRecycled()) {
            show(view, scaleType, cached);
            if (listener != null) {
                listener.onLoadingStarted(path, view);
                listener.onLoadingComplete(path, view, cached);
            }
            return;
        }
        if (placeholder != null) {
            view.setImageBitmap(placeholder);
        } else if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        } else {
            view.setImageDrawable(null);
        }
        if (listener != null) {
            listener.onLoadingStarted(path, view);
        }
        if (TextUtils.isEmpty(path) || fileSize == 0) {
            if (listener != null) {
                listener.onLoadingFailed(path, view, new FailReason(FailReason.FailType.DECODING_ERROR, null));
            }
            return;
        }
        getExecutor().execute(new Task(priority, sequence.getAndIncrement()) {
            @Override
            public void run() {
                waitIfPaused();
                if (!key.equals(currentKeys.get(view))) {
                    postCancelled(view, path, listener);
                    return;
                }
                try {
                    Bitmap bitmap = mediaType == 1
                            ? loadVideoThumbnail(path, width, height, dateModified, quality)
                            : decodeSampled(path, width, height);
                    if (bitmap == null) {
                        postFailed(view, path, listener, new FailReason(FailReason.FailType.DECODING_ERROR, null));
                        return;
                    }
                    putInMemory(key, bitmap);
                    mainHandler.post(() -> {
                        if (key.equals(currentKeys.get(view))) {
                            show(view, scaleType, bitmap);
                            if (listener != null) {
                                listener.onLoadingComplete(path, view, bitmap);
                            }
                        } else if (listener != null) {
                            listener.onLoadingCancelled(path, view);
                        }
                    });
                } catch (OutOfMemoryError e) {
                    postFailed(view, path, listener, new FailReason(FailReason.FailType.OUT_OF_MEMORY, e));
                } catch (Exception e) {
                    postFailed(view, path, listener, new FailReason(FailReason.FailType.IO_ERROR, e));
                }
            }
        });
    }

    /** Same as loadImage. */
    public void displayImage(ImageView view, String path, int placeholderRes, Bitmap placeholder,
                             ImageView.ScaleType scaleType, int width, int height, long dateModified,
                             ImageLoadingListener listener, int priority, int quality, long fileSize, int mediaType) {
        loadImage(view, path, placeholderRes, placeholder, scaleType, width, height, dateModified, listener,
                priority, quality, fileSize, mediaType);
    }

    /** loadImage without placeholder bitmap, modification time or file size, at full quality. */
    public void load(ImageView view, String path, int placeholderRes, ImageView.ScaleType scaleType, int width, int height,
                     ImageLoadingListener listener, int mediaType) {
        loadImage(view, path, placeholderRes, null, scaleType, width, height, 0L, listener, 0, 100, -1L, mediaType);
    }

    /**
     * The file a thumbnail stored under key is (or will be) written to.
     */
    public String getCachePath(String key) {
        return new File(getThumbDir(), Integer.toHexString(key == null ? 0 : key.hashCode())
                + "_" + (key == null ? 0 : key.length()) + ".jpg").getAbsolutePath();
    }

    /** Holds back loads that have not started yet until resume. */
    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    /** Drops the queued loads; running ones finish. */
    public void stop() {
        ThreadPoolExecutor current;
        synchronized (this) {
            current = executor;
        }
        if (current != null) {
            current.getQueue().clear();
        }
        resume();
    }

    /** Drops the queued loads and ends the worker threads; a later load starts new ones. */
    public void release() {
        ThreadPoolExecutor current;
        synchronized (this) {
            current = executor;
            executor = null;
        }
        if (current != null) {
            current.getQueue().clear();
            current.shutdown();
        }
        resume();
    }

    // ---- shared helpers (also used by ImageLoader2) -------------------------------------

    static Bitmap getCached(String path, int width, int height, long dateModified) {
        return image.ImageLoader.getInstance().getBitmap(CacheKeyUtils.generateMemoryCacheKey(path, width, height, dateModified));
    }

    /**
     * Decodes the picture at path (a file path or "file://" URI) so that it is at least
     * width x height, or whole when a size is 0 or less.
     */
    static Bitmap decodeSampled(String path, int width, int height) {
        String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(file, options);
    }

    // ---- internals -------------------------------------------------------------------------

    private synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    private void waitIfPaused() {
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private Bitmap loadVideoThumbnail(String path, int width, int height, long dateModified, int quality) throws Exception {
        File file = new File(getCachePath(CacheKeyUtils.getVideoCacheKey(path, width, height, dateModified)));
        if (file.exists()) {
            Bitmap stored = decodeSampled(file.getAbsolutePath(), width, height);
            if (stored != null) {
                return stored;
            }
        }
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        Bitmap thumb = (width > 0 && height > 0)
                ? ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
                : frame;
        OutputStream out = new FileOutputStream(file);
        try {
            thumb.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
        } finally {
            out.close();
        }
        return thumb;
    }

    private File getThumbDir() {
        File dir = new File(context.getCacheDir(), THUMB_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void putInMemory(String key, Bitmap bitmap) {
        image.ImageLoader loader = image.ImageLoader.getInstance();
        if (loader.isInited() && loader.getMemoryCache() != null) {
            loader.getMemoryCache().put(key, bitmap);
        }
    }

    private static void show(ImageView view, ImageView.ScaleType scaleType, Bitmap bitmap) {
        if (scaleType != null) {
            view.setScaleType(scaleType);
        }
        view.setImageBitmap(bitmap);
    }

    private void postFailed(ImageView view, String path, ImageLoadingListener listener, FailReason reason) {
        if (listener != null) {
            mainHandler.post(() -> listener.onLoadingFailed(path, view, reason));
        }
    }

    private void postCancelled(ImageView view, String path, ImageLoadingListener listener) {
        if (listener != null) {
            mainHandler.post(() -> listener.onLoadingCancelled(path, view));
        }
    }

    /** Queue order: higher priority first, then first come first served. */
    private abstract static class Task implements Runnable, Comparable<Task> {
        private final int priority;
        private final long order;

        Task(int priority, long order) {
            this.priority = priority;
            this.order = order;
        }

        @Override
        public int compareTo(Task other) {
            if (priority != other.priority) {
                return priority > other.priority ? -1 : 1;
            }
            return Long.compare(order, other.order);
        }
    }
}
