package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jallenia.arch.entities.PicUrl;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import imageloader.ImageLoaderConfig;

/**
 * The app's image loader: the Universal Image Loader singleton plus static helpers that load a
 * picture into a view with a placeholder and a target size. Local paths ("/...") are loaded as
 * "file://" URIs. Until init is called, the first load initialises the loader with the library's
 * default configuration.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    /**
     * Separates "widthxheight" from the file path in the URI that load(String, ...) reports to
     * onLoadingComplete, e.g. "1080x1920" + SIZE_SEPARATOR + "/data/.../cache/123".
     */
    public static final String SIZE_SEPARATOR = "@@";

    /** Crops the loaded picture to a circle; for avatars (see loadTransformedImage). */
    public static final BitmapProcessor AVATAR_TRANSFORM = ImageLoader::cropCircle;

    private static final int FADE_IN_MILLIS = 200;

    private static volatile ImageLoader instance;

    private final Map<ImageView, Boolean> displayedViews = new WeakHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService fileExecutor;
    private Context appContext;
    private boolean defaultConfig;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public static ImageLoader get(Context context) {
        ImageLoader loader = getInstance();
        loader.ensureInited(context);
        return loader;
    }

    /**
     * Applies config. A loader that so far runs on the default configuration (see
     * ImageLoaderConfig()) is set up again with an explicit one; otherwise a second call is
     * ignored, as the library does.
     */
    public void init(ImageLoaderConfig config) {
        init(config, null);
    }

    public synchronized void init(ImageLoaderConfig config, Context context) {
        Context ctx = config.getContext() != null ? config.getContext() : context;
        if (ctx == null) {
            throw new IllegalArgumentException("ImageLoaderConfig needs a Context");
        }
        if (isInited() && defaultConfig && !config.isDefault()) {
            destroy();
        }
        if (!isInited()) {
            appContext = ctx.getApplicationContext();
            defaultConfig = config.isDefault();
        }
        init(config.toConfiguration(ctx));
    }

    private void ensureInited(Context context) {
        if (!isInited() && context != null) {
            init(new ImageLoaderConfig(), context);
        }
    }

    /**
     * The bitmap kept in the memory cache under key, or null.
     */
    public Bitmap getBitmap(String key) {
        if (!isInited() || TextUtils.isEmpty(key)) {
            return null;
        }
        MemoryCache cache = getMemoryCache();
        return cache == null ? null : cache.get(key);
    }

    /**
     * Cancels the pending display tasks of the image views shown through this loader whose
     * context is context. A decode that already runs finishes but is not shown.
     *
     * @param mayInterruptIfRunning kept for callers; the library cannot interrupt a running task
     */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        List<ImageView> views = new ArrayList<>();
        synchronized (displayedViews) {
            for (ImageView view : displayedViews.keySet()) {
                if (view != null && view.getContext() == context) {
                    views.add(view);
                }
            }
            for (ImageView view : views) {
                displayedViews.remove(view);
            }
        }
        if (!isInited()) {
            return;
        }
        for (ImageView view : views) {
            cancelDisplayTask(view);
        }
    }

    // ---- static helpers: view loads -------------------------------------------------------

    public static void load(ImageView view, PicUrl picUrl, String url, int defaultResId, int width, int height) {
        load(view, picUrl, url, defaultResId, width, height, true);
    }

    /**
     * Shows url in view, requested at width x height (0 lets the view's size decide).
     * defaultResId is shown while loading, for an empty url and on failure.
     *
     * @param fadeIn whether a picture that did not come from the memory cache fades in
     */
    public static void load(ImageView view, PicUrl picUrl, String url, int defaultResId, int width, int height, boolean fadeIn) {
        getInstance().show(view, url, createOptions(defaultResId, fadeIn, null), width, height);
    }

    public static void loadImage(ImageView view, PicUrl picUrl, String url, int defaultResId, int width, int height) {
        load(view, picUrl, url, defaultResId, width, height, true);
    }

    public static void loadImage(ImageView view, PicUrl picUrl, String url, int defaultResId, int width, int height, boolean fadeIn) {
        load(view, picUrl, url, defaultResId, width, height, fadeIn);
    }

    public static void display(ImageView view, PicUrl picUrl, String url, int defaultResId, int width, int height) {
        load(view, picUrl, url, defaultResId, width, height, true);
    }

    public static void display(ImageView view, PicUrl picUrl, String url, int defaultResId, int width, int height, boolean fadeIn) {
        load(view, picUrl, url, defaultResId, width, height, fadeIn);
    }

    /**
     * Like load, with transform applied to the picture before it is shown (the cached picture
     * stays untransformed), e.g. AVATAR_TRANSFORM. The size is taken from the view.
     */
    public static void loadTransformedImage(ImageView view, PicUrl picUrl, String url, int defaultResId, BitmapProcessor transform) {
        getInstance().show(view, url, createOptions(defaultResId, false, transform), 0, 0);
    }

    // ---- static helpers: loads without a view ----------------------------------------------

    /**
     * Loads url decoded to about targetSize and hands the bitmap to listener (on the main thread).
     */
    public static void load(ImageSize targetSize, PicUrl picUrl, String url, int defaultResId, int width, int height,
                            ImageLoadingListener listener) {
        ImageLoader loader = getInstance();
        if (!loader.isInited()) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        ImageSize size = targetSize != null ? targetSize : (width > 0 && height > 0 ? new ImageSize(width, height) : null);
        loader.loadImage(toUri(url), size, createOptions(defaultResId, false, null), listener);
    }

    public static void loadImage(ImageSize targetSize, PicUrl picUrl, String url, int defaultResId, int width, int height,
                                 ImageLoadingListener listener) {
        load(targetSize, picUrl, url, defaultResId, width, height, listener);
    }

    /**
     * Fetches a (large) picture into the disk cache without decoding it whole, for views that
     * page through the file themselves. onLoadingComplete gets
     * "widthxheight" + SIZE_SEPARATOR + file path as its URI, and a bitmap decoded to about
     * targetSize, or null when targetSize is absent or Integer.MAX_VALUE wide or high. A local
     * path or "file://" URI is used in place. If view is given, loadingResId is shown in it
     * while fetching and failResId after a failure (0 = leave it).
     */
    public static void load(final String url, final ImageView view, final ImageSize targetSize, final int loadingResId,
                            final int failResId, final ImageLoadingListener listener,
                            final ImageLoadingProgressListener progressListener) {
        final ImageLoader loader = getInstance();
        if (view != null) {
            loader.ensureInited(view.getContext());
        }
        if (!loader.isInited()) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        if (view != null && loadingResId != 0) {
            view.setImageResource(loadingResId);
        }
        if (listener != null) {
            listener.onLoadingStarted(url, view);
        }
        loader.getFileExecutor().execute(() -> loader.fetchFile(url, view, targetSize, failResId, listener, progressListener));
    }

    // ---- internals -------------------------------------------------------------------------

    private void show(ImageView view, String url, DisplayImageOptions options, int width, int height) {
        if (view == null) {
            return;
        }
        ensureInited(view.getContext());
        synchronized (displayedViews) {
            displayedViews.put(view, Boolean.TRUE);
        }
        ImageSize targetSize = (width > 0 && height > 0) ? new ImageSize(width, height) : null;
        displayImage(toUri(url), new ImageViewAware(view), options, targetSize, null, null);
    }

    private static DisplayImageOptions createOptions(int defaultResId, boolean fadeIn, BitmapProcessor transform) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (defaultResId != 0) {
            builder.showImageOnLoading(defaultResId)
                    .showImageForEmptyUri(defaultResId)
                    .showImageOnFail(defaultResId);
        }
        if (fadeIn) {
            builder.displayer(new FadeInBitmapDisplayer(FADE_IN_MILLIS, true, true, false));
        }
        if (transform != null) {
            builder.postProcessor(transform);
        }
        return builder.build();
    }

    /**
     * "/sdcard/a.jpg" becomes "file:///sdcard/a.jpg"; anything else is kept.
     */
    static String toUri(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith(File.separator)) {
            return "file://" + url;
        }
        return url;
    }

    private synchronized ExecutorService getFileExecutor() {
        if (fileExecutor == null) {
            fileExecutor = Executors.newFixedThreadPool(2);
        }
        return fileExecutor;
    }

    private void fetchFile(final String url, final ImageView view, ImageSize targetSize, final int failResId,
                           final ImageLoadingListener listener, final ImageLoadingProgressListener progressListener) {
        try {
            File file = localFile(url);
            if (file == null) {
                DiskCache diskCache = getDiskCache();
                file = diskCache.get(url);
                if (file == null || !file.exists()) {
                    InputStream in = new BaseImageDownloader(appContext).getStream(url, null);
                    try {
                        diskCache.save(url, in, new IoUtils.CopyListener() {
                            @Override
                            public boolean onBytesCopied(final int current, final int total) {
                                if (progressListener != null) {
                                    mainHandler.post(() -> progressListener.onProgressUpdate(url, view, current, total));
                                }
                                return true;
                            }
                        });
                    } finally {
                        IoUtils.closeSilently(in);
                    }
                    file = diskCache.get(url);
                }
            }
            if (file == null || !file.exists()) {
                postFailure(url, view, failResId, listener, new FailReason(FailReason.FailType.IO_ERROR, null));
                return;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                postFailure(url, view, failResId, listener, new FailReason(FailReason.FailType.DECODING_ERROR, null));
                return;
            }
            Bitmap bitmap = null;
            if (targetSize != null && targetSize.getWidth() > 0 && targetSize.getHeight() > 0
                    && targetSize.getWidth() != Integer.MAX_VALUE && targetSize.getHeight() != Integer.MAX_VALUE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, targetSize.getWidth(), targetSize.getHeight());
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }
            final String reportedUri = bounds.outWidth + "x" + bounds.outHeight + SIZE_SEPARATOR + file.getAbsolutePath();
            final Bitmap loaded = bitmap;
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onLoadingComplete(reportedUri, view, loaded);
                }
            });
        } catch (OutOfMemoryError e) {
            postFailure(url, view, failResId, listener, new FailReason(FailReason.FailType.OUT_OF_MEMORY, e));
        } catch (Exception e) {
            postFailure(url, view, failResId, listener, new FailReason(FailReason.FailType.IO_ERROR, e));
        }
    }

    private static File localFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("file://")) {
            return new File(url.substring("file://".length()));
        }
        if (url.startsWith(File.separator)) {
            return new File(url);
        }
        return null;
    }

    private static int sampleSize(int width, int height, int targetWidth, int targetHeight) {
        int sample = 1;
        while (width / (sample * 2) >= targetWidth && height / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        return sample;
    }

    private void postFailure(final String url, final ImageView view, final int failResId,
                             final ImageLoadingListener listener, final FailReason reason) {
        mainHandler.post(() -> {
            if (view != null && failResId != 0) {
                view.setImageResource(failResId);
            }
            if (listener != null) {
                listener.onLoadingFailed(url, view, reason);
            }
        });
    }

    private static Bitmap cropCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }
}
