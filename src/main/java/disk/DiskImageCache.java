package disk;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import naming.CacheFileNameGenerator;

/**
 * Disk cache of the image loader: Universal-Image-Loader's LRU disk cache, reopened over the same
 * directory when its size limit changes.
 */
public class DiskImageCache implements DiskCache {

    private final File cacheDir;
    private final CacheFileNameGenerator fileNameGenerator;
    private volatile LruDiskCache cache;
    private int quality = LruDiskCache.DEFAULT_COMPRESS_QUALITY;
    private long maxSize;

    public DiskImageCache(File cacheDir, CacheFileNameGenerator fileNameGenerator, long maxSize)
            throws IOException {
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
        this.cache = new LruDiskCache(cacheDir, fileNameGenerator, maxSize);
        this.maxSize = maxSize;
    }

    /** JPEG/PNG quality used when bitmaps are written to the cache. */
    public void setQuality(int quality) {
        this.quality = quality;
        cache.setCompressQuality(quality);
    }

    /**
     * New size limit in bytes. The cache is reopened with it; entries over the limit are evicted,
     * oldest first, as soon as something is written. On failure the old cache stays in use.
     */
    public synchronized void setMaxSize(long maxSize) throws IOException {
        cache.close();
        try {
            cache = open(maxSize);
            this.maxSize = maxSize;
        } catch (IOException e) {
            cache = open(this.maxSize);
            throw e;
        }
    }

    private LruDiskCache open(long size) throws IOException {
        LruDiskCache opened = new LruDiskCache(cacheDir, fileNameGenerator, size);
        opened.setCompressQuality(quality);
        return opened;
    }

    @Override
    public File getDirectory() {
        return cache.getDirectory();
    }

    @Override
    public File get(String imageUri) {
        return cache.get(imageUri);
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener)
            throws IOException {
        return cache.save(imageUri, imageStream, listener);
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        return cache.save(imageUri, bitmap);
    }

    @Override
    public boolean remove(String imageUri) {
        return cache.remove(imageUri);
    }

    @Override
    public void close() {
        cache.close();
    }

    @Override
    public void clear() {
        cache.clear();
    }
}
