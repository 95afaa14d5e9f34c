/*
 * Process-wide LRU bitmap cache shared by all instances; static get and remove serve lookups,
 * while an instance bound to one key writes through store.
 */
package co.lorbemex.android.libs.image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MemoryCache implements CacheStore {

    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private static final LruCache<String, Bitmap> cache;

    static {
        // Budget in kilobytes: one-eighth of the maximum heap, e.g. 256 MB gives 262144 KB and a
        // 32768 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public final int sizeOf(String key, Bitmap bitmap) {
                // Measured in kilobytes to match the budget unit; least-recently-used entries are
                // evicted once the total exceeds it.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    private String key;

    public MemoryCache(String key) {
        this.key = key;
    }

    public static Bitmap get(String key) {
        // Reads share the read lock; remove and store take the write lock.
        lock.readLock().lock();
        try {
            return cache.get(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    public static Bitmap remove(String key) {
        lock.writeLock().lock();
        try {
            return cache.remove(key);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public final boolean store(Bitmap bitmap) {
        lock.writeLock().lock();
        try {
            cache.put(key, bitmap);
        } finally {
            lock.writeLock().unlock();
        }
        // Always reports success.
        return true;
    }
}
