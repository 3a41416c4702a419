package memory;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Memory cache of decoded images, limited by their size in bytes; the least recently used entries
 * are dropped first. Besides the image loader's bitmaps it keeps other decoded images such as
 * animated GIF drawables (put(String, Object) / getObject).
 */
public class ImageMemoryCache implements MemoryCache {

    private final LruCache<String, Object> cache;

    public ImageMemoryCache(int maxSizeBytes) {
        cache = new LruCache<String, Object>(maxSizeBytes) {
            @Override
            protected int sizeOf(String key, Object value) {
                return Math.max(1, byteCount(value));
            }
        };
    }

    private static int byteCount(Object value) {
        if (value instanceof Bitmap) {
            return ((Bitmap) value).getByteCount();
        }
        if (value instanceof Drawable) {
            Drawable drawable = (Drawable) value;
            return Math.max(0, drawable.getIntrinsicWidth()) * Math.max(0, drawable.getIntrinsicHeight()) * 4;
        }
        return 1;
    }

    public boolean put(String key, Object value) {
        if (key == null || value == null) {
            return false;
        }
        cache.put(key, value);
        return true;
    }

    @Override
    public boolean put(String key, Bitmap value) {
        return put(key, (Object) value);
    }

    /** Whatever is kept under key (a bitmap or another image), or null. */
    public Object getObject(String key) {
        return key == null ? null : cache.get(key);
    }

    /** The bitmap kept under key; null if there is none or the entry is not a bitmap. */
    @Override
    public Bitmap get(String key) {
        Object value = getObject(key);
        return value instanceof Bitmap ? (Bitmap) value : null;
    }

    @Override
    public Bitmap remove(String key) {
        Object value = key == null ? null : cache.remove(key);
        return value instanceof Bitmap ? (Bitmap) value : null;
    }

    @Override
    public Collection<String> keys() {
        return new ArrayList<>(cache.snapshot().keySet());
    }

    public void removeAll(List<String> keys) {
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            if (key != null) {
                cache.remove(key);
            }
        }
    }

    /** Drops the least recently used entries until at most half of the limit is in use. */
    public void trim() {
        cache.trimToSize(cache.maxSize() / 2);
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
