/*
 * Wraps either nothing, meaning the library default, or a finished Universal Image Loader
 * configuration, for handing to image.ImageLoader.init. Builder forwards each setting to the
 * library's own builder, and build pairs the built result with the Builder's context.
 * toConfiguration is where a default config becomes a real one, since that needs a context it does
 * not hold.
 */
package imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Settings for image.ImageLoader.init. new ImageLoaderConfig() stands for the library's default
 * configuration; Builder sets caches, threads and downloader.
 */
public class ImageLoaderConfig {

    private final Context context;
    /**
     * Null marks the default config; otherwise this holds the library configuration as built in
     * Builder.build, and it is never rebuilt.
     */
    private final ImageLoaderConfiguration configuration;

    /**
     * The default configuration (ImageLoaderConfiguration.createDefault), built for the context
     * given to init.
     */
    public ImageLoaderConfig() {
        // Both fields stay null, so isDefault is true and toConfiguration goes to createDefault
        // with the fallback context, because getContext is null here.
        this(null, null);
    }

    private ImageLoaderConfig(Context context, ImageLoaderConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    /** The context the Builder was made with; null for the default configuration. */
    public Context getContext() {
        return context;
    }

    public boolean isDefault() {
        return configuration == null;
    }

    /**
     * A Builder-made configuration is returned as is, ignoring fallback; for the default, each
     * call creates a fresh default configuration, preferring the stored context over fallback.
     */
    public ImageLoaderConfiguration toConfiguration(Context fallback) {
        if (configuration != null) {
            return configuration;
        }
        return ImageLoaderConfiguration.createDefault(context != null ? context : fallback);
    }

    public static class Builder {
        private final Context context;
        /**
         * Every setter below passes its value straight to this library builder and returns this
         * for chaining; no value is checked here.
         */
        private final ImageLoaderConfiguration.Builder builder;

        public Builder(Context context) {
            this.context = context;
            // The library builder gets the same context that build later stores, so getContext
            // matches the context the configuration was built for.
            this.builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** Size in bytes. */
        public Builder setMemoryCacheSize(int size) {
            builder.memoryCacheSize(size);
            return this;
        }

        public Builder setMemoryCache(MemoryCache memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        /** Largest width and height a bitmap is decoded to for the memory cache. */
        public Builder setMemoryCacheExtraOptions(int maxWidth, int maxHeight) {
            builder.memoryCacheExtraOptions(maxWidth, maxHeight);
            return this;
        }

        public Builder setTaskProcessingType(QueueProcessingType type) {
            builder.tasksProcessingOrder(type);
            return this;
        }

        public Builder setThreadPoolSize(int size) {
            builder.threadPoolSize(size);
            return this;
        }

        public Builder setThreadPriority(int priority) {
            builder.threadPriority(priority);
            return this;
        }

        /** Size in bytes; has no effect once setDiskCache gave a cache of its own. */
        public Builder setDiskCacheSize(int size) {
            builder.diskCacheSize(size);
            return this;
        }

        public Builder setDiskCacheFileCount(int count) {
            builder.diskCacheFileCount(count);
            return this;
        }

        public Builder setDiskCache(DiskCache diskCache) {
            builder.diskCache(diskCache);
            return this;
        }

        public Builder setFileNameGenerator(FileNameGenerator generator) {
            // Sets how disk cache entries are named.
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        public Builder setImageDownloader(ImageDownloader downloader) {
            builder.imageDownloader(downloader);
            return this;
        }

        public ImageLoaderConfig build() {
            // The library configuration is built at this call, so a config from any Builder has a
            // non-null configuration and isDefault is false.
            return new ImageLoaderConfig(context, builder.build());
        }
    }
}
