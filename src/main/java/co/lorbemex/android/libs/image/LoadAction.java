/*
 * Mutable description of one load, filled by the request builder and read by the Dispatcher:
 * ordered sources, cache stores, decoder, callback and memory-cache key.
 */
package co.lorbemex.android.libs.image;

import co.lorbemex.android.libs.bitmap.BitmapDecoder;
import co.lorbemex.android.libs.image.cache.CacheStore;
import co.lorbemex.android.libs.source.ImageSource;

import java.util.ArrayList;

final class LoadAction {
    /**
     * Order matters: sources are tried first to last, and each cache store receives the decoded
     * bitmap in turn.
     */
    public ArrayList<ImageSource> sources = new ArrayList<>();
    public ArrayList<CacheStore> caches = new ArrayList<>();
    public BitmapDecoder decoder;
    public ImageCallback callback;
    public String key;

    public final LoadAction addSource(ImageSource source) {
        sources.add(source);
        return this;
    }

    public final LoadAction addCache(CacheStore cacheStore) {
        caches.add(cacheStore);
        return this;
    }
}
