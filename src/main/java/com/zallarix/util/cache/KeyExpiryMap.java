/*
 * A concurrent map from each key to an absolute expiry time in milliseconds, checked against
 * System.currentTimeMillis(). A key whose time has passed counts as absent and is removed lazily
 * the next time it is looked up. The overridden methods are synchronized on the map, so the read,
 * check and remove inside containsKey happen as one step with respect to each other.
 */
package com.zallarix.util.cache;

import android.support.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public class KeyExpiryMap<K, V> extends ConcurrentHashMap<K, Long> {

    private static final long serialVersionUID = 1L;

    private static final int DEFAULT_CONCURRENCY_LEVEL = 16;

    public KeyExpiryMap(int initialCapacity, float loadFactor, int concurrencyLevel){
        super(initialCapacity, loadFactor, concurrencyLevel);
    }

    public KeyExpiryMap(int initialCapacity, float loadFactor){
        this(initialCapacity, loadFactor, DEFAULT_CONCURRENCY_LEVEL);
    }

    public KeyExpiryMap(int initialCapacity){
        super(initialCapacity);
    }

    public KeyExpiryMap(){
        super();
    }

    @Override
    public synchronized Long get(Object key){
        if (containsKey(key)) {
            return super.get(key);
        } else {
            return null;
        }
    }

    @Override
    public synchronized Long put(@NonNull K key, @NonNull Long expiredMS) {
        // The value is a deadline, not a duration: pass now + 5000 for five seconds. Since the key
        // is removed first, super.put returns null here, not the old time.
        remove(key);
        return super.put(key, expiredMS);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        boolean result = false;
        Long expiresTS = super.get(key);
        // A key counts only while now < expiry; at the exact expiry millisecond it is already
        // treated as expired.
        if (expiresTS != null
            && System.currentTimeMillis() < expiresTS) {
            result = true;
        } else {
            // Also reached for keys that were never present; removing them changes nothing.
            this.remove(key);
        }
        return result;
    }

    @Override
    public synchronized Long remove(@NonNull Object key) {
        return super.remove(key);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }
}
