/*
 * Cache store that ignores the bitmap and evicts its key from the shared memory cache, used when
 * memory caching is disabled.
 */
package co.lorbemex.android.libs.image.cache;

import android.graphics.Bitmap;

public final class MemoryCacheRemover implements CacheStore {

    private String key;

    public MemoryCacheRemover(String key) {
        this.key = key;
    }

    @Override
    public final boolean store(Bitmap bitmap) {
        MemoryCache.remove(key);
        return true;
    }
}
