/*
 * Lazily built singleton that configures the HTTP client, then the image loader with a memory
 * cache, a disk cache and a download pool. Construction runs initOkGo before initLoader, and the
 * first getInstance or initInstance call performs both. The ImageMemoryCache it creates is kept in
 * a field and also passed to the loader's builder. The bitmap, GIF, removal and trim methods act
 * on that field, while getBitmap, putFileBitmap and disk lookups go through the loader.
 */
package com.jallenia.utils;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.core.AppContext;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import disk.DiskImageCache;
import http.HttpClient;
import image.ImageLoader;
import imageloader.ImageLoaderConfig;
import memory.ImageMemoryCache;
import naming.CacheFileNameGenerator;
import storage.StorageUtils;

import com.lzy.okcallback.SimpleResponse;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 对图片加载框架的多级缓存与并发处理进行配置
 */
public class ImageCacheManager {

    private ImageLoader imageLoader;
    private ImageMemoryCache memoryCache;
    private static volatile ImageCacheManager instance;

    private ImageCacheManager() {
        this.imageLoader = ImageLoader.getInstance();
        initOkGo();
        initLoader(AppContext.getInstance().getApplication());
    }

    public static ImageCacheManager getInstance() {
        initInstance();
        return instance;
    }

    public static void initInstance() {
        if(instance==null) {
            // A second null check inside the lock lets concurrent first callers build only one
            // instance, and the volatile field publishes it.
            synchronized(com.lzy.okserver.download.DownloadManager.class) {
                if(instance == null) {
                    instance = new ImageCacheManager();
                }
            }
        }
    }

    private void initLoader(Context context) {
        ActivityManager am = ((ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE));

        // The memory cache budget below is a quarter of this heap class in MB, expressed in bytes:
        // a class of 256 gives 64 MB (67108864). When no ActivityManager is available, 16 is
        // assumed, giving 4 MB.
        int memoryClass;
        if (am == null) {
            memoryClass = 16;
        } else {
            memoryClass = am.getMemoryClass();
        }

        //单位是byte
        int maxMemory = 1024*1024*memoryClass/4;
        if(LogUtils.isEnabled()) {
            LogUtils.info("AppContext", "memory cache size is " +maxMemory);
        }

        File storageCacheDir= new File(StorageUtils.getImageCachePath());

        ImageLoaderConfig.Builder builder = new ImageLoaderConfig.Builder(
                context);
        // 内存缓存大小
        builder.setMemoryCacheSize(maxMemory);
        // 任务队列顺序与线程池大小
        builder.setTaskProcessingType(QueueProcessingType.FIFO).setThreadPoolSize(15);

        // Pool size is set again here to four threads per core counted by cpuCount, e.g. 32 on an
        // 8-core device.
        builder.setThreadPoolSize(cpuCount() * 4);

        builder.setThreadPriority(3);
        // 最大能缓存图片的大小
        builder.setDiskCacheSize(300*1024*1024);

        // This same object is stored in the field and passed to the builder, so putBitmap, getGif,
        // trimMemory and removeFromMemory work on it.
        memoryCache = new ImageMemoryCache(maxMemory);

        builder.setMemoryCache(memoryCache);

        // 内存中图片的最大宽和高
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        builder.setMemoryCacheExtraOptions(dm.widthPixels, dm.heightPixels);
        builder.setDiskCacheFileCount(1000);
        try {
            DiskImageCache lruDiskCache =
                    null;

            // The custom disk cache is capped at 200 MB with quality 50; if creating it throws,
            // the error is logged and the builder gets no disk cache from here.
            lruDiskCache = new DiskImageCache(storageCacheDir,
                    new CacheFileNameGenerator(), 200*1024*1024);

            lruDiskCache.setQuality(50);
            builder.setDiskCache(lruDiskCache);
        }catch (Exception e){
            if(LogUtils.isEnabled()) {
                LogUtils.error("HomeActivity", e);
            }
        }

        builder.setFileNameGenerator(new CacheFileNameGenerator());
        // Downloads use a 5000 ms connect timeout and a 10000 ms read timeout.
        builder.setImageDownloader(new BaseImageDownloader(context, 5000, 10000));
        ImageLoaderConfig config = builder.build();
        imageLoader.init(config);
    }

    /**
     * Counts entries under /sys/devices/system/cpu named cpu plus a single digit, so cpu10 and
     * above are not matched. If listing fails, the null array throws inside the try and the method
     * returns 1.
     */
    public int cpuCount() {
        class CpuCoreFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
            /* Check if filename is "cpu", followed by a single digit number */
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuCoreFilter());
            return files.length;
        } catch (Exception e) {
            if(LogUtils.isEnabled()) {
                LogUtils.error("HomeActivity", e);
            }
            return 1;
        }
    }

    public boolean isInitialized() {
        return imageLoader.isInited();
    }

    public boolean putBitmap(String key, Bitmap bitmap) {
        return getMemoryCache() != null && !TextUtils.isEmpty(key)
                && bitmap != null && getMemoryCache().put(key,
                (Object) bitmap);
    }

    public boolean putGif(String key, pl.droidsonroids.gif.GifDrawable gifDrawable) {
        return getMemoryCache() != null && !TextUtils.isEmpty(key)
                && gifDrawable != null && getMemoryCache().put(key,
                gifDrawable);
    }

    /**
     * Returns null when there is no cache or when the key holds something other than a
     * GifDrawable, such as a Bitmap.
     */
    public pl.droidsonroids.gif.GifDrawable getGif(String key) {
        if (getMemoryCache() == null) {
            return null;
        }
        Object obj = getMemoryCache().getObject(key);
        if (obj instanceof pl.droidsonroids.gif.GifDrawable) {
            return (pl.droidsonroids.gif.GifDrawable) obj;
        } else {
            return null;
        }
    }

    /**
     * Goes through the loader's own memory cache rather than the memoryCache field.
     */
    public boolean putFileBitmap(String key, Bitmap data) {
        MemoryCache cache = imageLoader.getMemoryCache();
        return cache != null && !TextUtils.isEmpty(key)
                && data != null && cache.put(key, data);
    }

    public Bitmap getBitmap(String key) {
        if (imageLoader != null && !TextUtils.isEmpty(key)) {
            return imageLoader.getBitmap(key);
        }
        return null;
    }

    public ImageMemoryCache getMemoryCache() {
        return memoryCache;
    }

    public void removeFromMemory(List<String> keys) {
        memoryCache.removeAll(keys);
    }

    public File getDiskFile(String uri){
        return  imageLoader.getDiskCache().get(uri);
    }

    //是否支持本地缓存
    public void configureDiskCache(boolean enable){
        StorageUtils.getImageBackupDir();
        // The loader's disk cache is cast to DiskImageCache. Enabling sets a 100 MB cap, disabling
        // clears the stored files, and an IOException is only logged.
        DiskImageCache mDiskCache = (DiskImageCache) imageLoader.getDiskCache();
        try {
            if (enable) {
                mDiskCache.setMaxSize(100 * 1024 * 1024L);
            } else {
                mDiskCache.clear();
            }
        }catch (IOException e){
            if(LogUtils.isEnabled()) {
                LogUtils.error("HomeActivity", e);
            }
        }
    }

    public void trimMemory(int level) {
        ImageMemoryCache imageCache = this.getMemoryCache();
        // TRIM_MEMORY_MODERATE (60) and higher empty the memory cache, TRIM_MEMORY_BACKGROUND (40)
        // up to 59 only trims it, and lower levels such as 20 leave it untouched.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            imageCache.clear();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            imageCache.trim();
        }
    }

    public static final int TIMEOUT_MS = 15000;

    private void initOkGo() {
        //必须调用初始化
        HttpClient.init(AppContext.getInstance().getApplication());
        try {
            // All three timeouts share TIMEOUT_MS, 15000 ms; an exception while configuring is
            // only logged.
            HttpClient.getInstance().setConnectTimeout(TIMEOUT_MS)              //全局的连接超时时间
                    .setReadTimeout(TIMEOUT_MS)                 //全局的读取超时时间
                    .setWriteTimeout(TIMEOUT_MS)                 //全局的写入超时时间
                    .setCacheTime(-1L)    //全局的缓存过期时间
                    .setRetryCount(3)                           //全局的请求失败重试次数
                    .setCookieStore(new com.lzy.okgo.cookie.store.PersistentCookieStore());  //cookie 存储
            if(LogUtils.isDebug()) {
                HttpClient.getInstance().debug("OkGo");
            }
            // Every response is forwarded to onResponseTime for its server time.
            HttpClient.getInstance().setResponseTimeCallback(response -> onResponseTime(response));

        }catch (Exception e){
            if(LogUtils.isEnabled()) {
                LogUtils.error("HomeActivity", e);
            }
        }
    }

    /**
     * Only positive response times reset the base time in TimeUtils; zero or negative ones are
     * ignored.
     */
    private static void onResponseTime(SimpleResponse response) {
        if(response.getTime() > 0) {
            TimeUtils.setBaseTime(response.getTime());
        }
    }
}
