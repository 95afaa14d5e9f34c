package co.lorbemex.android.libs.image.cache;

import android.graphics.Bitmap;

/**
 * One cache step run after a successful decode; returns whether it stored the bitmap.
 */
public interface CacheStore {

    boolean store(Bitmap bitmap);
}
