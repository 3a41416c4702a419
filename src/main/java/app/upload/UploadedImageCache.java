/*
 * In-memory map from a local image's cache key to its uploaded remote path, loaded lazily from a
 * serialized file in the data directory. put and get only touch memory, so entries persist only
 * when save is called.
 */
package app.upload;

import storage.StorageUtils;
import storage.UrlUtils;

import java.io.File;
import java.util.HashMap;

public class UploadedImageCache {

    private static HashMap<String, String> cacheMap = null;
    
    private final static String cacheFilePath = StorageUtils.getDataDir() + File.separator + "uploaded_images.data";
    private final static String cacheUrlFilePath = StorageUtils.getCacheDir() + "uploaded_imageurls.cache";

    public static synchronized void put(String key, String imageUrl) {
        HashMap<String, String> cache = getCache();
        if (cache != null) {
            cache.put(key, imageUrl);
        }
    }
    
    /**
     * Returns null for unknown keys. The upload task ignores both empty and local-path values.
     */
    public static synchronized String get(String key) {
        HashMap<String, String> cache = getCache();
        if (cache != null) {
            return cache.get(key);
        }
        return null;
    }
    
    /**
     * Writes the current map to disk. If nothing has loaded the map yet, it writes whatever
     * cacheMap currently holds.
     */
    public static void save() {
        UrlUtils.saveObject(cacheFilePath, cacheMap);
    }

    private static void load() {
        cacheMap = (HashMap<String, String>) UrlUtils.readObject(cacheFilePath);
    }

    private synchronized static HashMap<String, String> getCache() {
        if (cacheMap == null) {
            load();
        }
        // A missing or unreadable file leaves cacheMap null after load, so an empty map is used
        // instead.
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }

        return cacheMap;
    }
}
