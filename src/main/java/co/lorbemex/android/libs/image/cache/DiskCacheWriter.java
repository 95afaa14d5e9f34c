/*
 * Cache store that saves a decoded bitmap into the app cache directory under the key, in a format
 * chosen from the url's extension.
 */
package co.lorbemex.android.libs.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import co.lorbemex.android.libs.image.ImageUtils;

import java.io.File;

public final class DiskCacheWriter implements CacheStore {

    private String url;
    private String key;

    private Context context;

    public DiskCacheWriter(Context context, String url, String key) {
        this.context = context;
        this.url = url;
        this.key = key;
    }

    @Override
    public final boolean store(Bitmap bitmap) {
        Bitmap.CompressFormat format = ImageUtils.compressFormatFor(url);
        File dest = ImageUtils.cacheFileFor(context.getCacheDir(), key, format);
        // An existing file is never overwritten; store then returns false without writing, so the
        // first saved copy for a key stays.
        return !dest.exists() && ImageUtils.saveBitmap(bitmap, dest, format);

    }
}
