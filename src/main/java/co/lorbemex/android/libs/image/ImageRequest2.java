/*
 * Builds and submits one image load: the fluent setters record the source, size, placeholder and
 * cache choices, and into or callback turn them into a LoadAction for the Dispatcher. submit
 * derives an MD5 cache key from the url or uri plus the size, answers memory-cache hits at once on
 * the calling thread, and otherwise queues an action that reads the disk cache before the real
 * source. The cache flags decide whether each cache store saves the decoded bitmap or evicts the
 * key's entry. Results go through CompositeTarget, which fans out to the field target and the
 * given target.
 */
package co.lorbemex.android.libs.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import co.lorbemex.android.libs.bitmap.BitmapDecoder;
import co.lorbemex.android.libs.bitmap.ResizeOptions;
import co.lorbemex.android.libs.image.cache.CacheStore;
import co.lorbemex.android.libs.image.cache.DiskCacheRemover;
import co.lorbemex.android.libs.image.cache.DiskCacheWriter;
import co.lorbemex.android.libs.image.cache.MemoryCache;
import co.lorbemex.android.libs.image.cache.MemoryCacheRemover;
import co.lorbemex.android.libs.request.ImageLoader2;
import co.lorbemex.android.libs.request.RequestBuilder2;
import co.lorbemex.android.libs.source.CacheImageSource;
import co.lorbemex.android.libs.source.FileImageSource;
import co.lorbemex.android.libs.source.ImageSource;
import co.lorbemex.android.libs.source.UriImageSource;
import co.lorbemex.android.libs.source.UrlImageSource;

public class ImageRequest2 implements RequestBuilder2, ImageLoader2 {

    public final Context context;
    public final Resources resources;
    public int placeholderId;
    private Uri uri;
    private String url;
    private ImageCallback target;

    private ResizeOptions resizeOptions = new ResizeOptions();
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;

    /**
     * Leaves context and resources null, though submit and the placeholder lookup both read them.
     */
    public ImageRequest2() {
        this.context = null;
        this.resources = null;
    }

    private ImageRequest2(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    /**
     * A null context yields a NoOpImageLoader instead of a request.
     */
    public static ImageLoader2 create(Context context) {
        return context == null ? new NoOpImageLoader() : new ImageRequest2(context);
    }

    private void submit(ImageCallback target) {
        int width = resizeOptions.width;
        int height = resizeOptions.height;

        // The cache key includes the requested size when both dimensions are set
        String key;
        // url takes precedence over uri when both are set.
        String keySource = url != null ? url : uri.toString();
        // Example: url "a.png" resized to 100x50 keys on md5("a.png_100x50"); a zero or negative
        // dimension keys on md5("a.png") alone, so unsized requests share one entry.
        if (height <= 0 || width <= 0) {
            key = ImageUtils.md5(keySource);
        } else {
            key = ImageUtils.md5(keySource + "_" + width + "x" + height);
        }

        Bitmap bitmap = MemoryCache.get(key);
        // A hit is delivered synchronously on the caller's thread, bypassing the Dispatcher.
        if (bitmap != null) {
            CompositeTarget compositeTarget = new CompositeTarget(this.target, target);
            compositeTarget.onSuccess(bitmap);
            return;
        }

        ImageSource source;
        // A uri wins here; otherwise a url beginning with "http" is fetched as a remote url, and
        // anything else, e.g. "/sdcard/a.png", is read as a local file path.
        if (uri != null) {
            source = new UriImageSource(context, uri, key);
        } else if (url.startsWith("http")) {
            source = new UrlImageSource(context, url, key);
        } else {
            source = new FileImageSource(url);
        }

        // With a cache disabled, its store step evicts the key instead of saving, so an older
        // entry for this key is removed after the load.
        CacheStore memCache = memoryCacheEnabled ? new MemoryCache(key) :
                new MemoryCacheRemover(key);

        CacheStore diskCache = diskCacheEnabled ? new DiskCacheWriter(context, url, key) :
                new DiskCacheRemover(context, url, key);

        LoadAction action = new LoadAction();
        action.key = key;
        // The disk-cache source is listed first, so a cached file is decoded in preference to
        // reading the source again.
        action.addSource(new CacheImageSource(context, url, key))
                .addSource(source);
        action.decoder = new BitmapDecoder(resizeOptions);
        action.addCache(memCache)
                .addCache(diskCache);
        // The field target can be null; CompositeTarget skips null entries.
        action.callback = new CompositeTarget(this.target, target);

        Dispatcher.enqueue(action);
    }

    @Override
    public RequestBuilder2 fit() {
        this.diskCacheEnabled = false;
        return this;
    }

    @Override
    public RequestBuilder2 placeholder(int resId) {
        this.placeholderId = resId;
        return this;
    }

    @Override
    public RequestBuilder2 resize(int width, int height) {
        resizeOptions.width = width;
        resizeOptions.height = height;
        return this;
    }

    @Override
    public RequestBuilder2 fromUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public RequestBuilder2 fromUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public void into(ImageView imageView) {
        submit(new ImageViewTarget2(imageView));
    }

    @Override
    public void callback(ImageCallback target) {
        submit(target);
    }

    public final class ImageViewTarget2 implements ImageCallback {

        private ImageView view;

        public ImageViewTarget2(ImageView view) {
            this.view = view;
        }

        @Override
        public final void onSuccess(Bitmap bitmap) {
            view.setImageBitmap(bitmap);
        }

        @Override
        public final void onError() {
            // A zero resource id means no placeholder, so the view keeps its current content on
            // error.
            if (placeholderId != 0) {
                Drawable placeholder = ResourcesCompat.getDrawable(
                        resources,
                        placeholderId,
                        context.getTheme()
                );
                view.setImageDrawable(placeholder);
            }
        }
    }

    public final class CompositeTarget implements ImageCallback {

        /**
         * Entries may be null; both callbacks skip them and otherwise notify targets in the given
         * order.
         */
        private ImageCallback[] targets;

        public CompositeTarget(ImageCallback... targets) {
            this.targets = targets;
        }

        @Override
        public final void onSuccess(Bitmap bitmap) {
            for (ImageCallback target : targets) {
                if (target != null) {
                    target.onSuccess(bitmap);
                }
            }
        }

        @Override
        public final void onError() {
            for (ImageCallback target : targets) {
                if (target != null) {
                    target.onError();
                }
            }
        }
    }
}
