/*
 * Cache store that, instead of writing, deletes the key's cached file from the app cache
 * directory, deriving the extension from the url as the writer does so both name the same file.
 */
package co.lorbemex.android.libs.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import co.lorbemex.android.libs.image.ImageUtils;

import java.io.File;

public final class DiskCacheRemover implements CacheStore {

    private String url;
    private String key;

    private Context context;

    public DiskCacheRemover(Context context, String url, String key) {
        this.context = context;
        this.url = url;
        this.key = key;
    }

    @Override
    public final boolean store(Bitmap bitmap) {
        Bitmap.CompressFormat format = ImageUtils.compressFormatFor(url);
        File src = ImageUtils.cacheFileFor(context.getCacheDir(), key, format);
        // Returns false when no file existed or deletion failed; the bitmap argument is ignored.
        return src.exists() && src.delete();

    }
}
