/*
 * Acts as both the loader and the request builder, and does nothing: each start and option call
 * returns this same object, so any call chain completes without effect.
 */
package co.lorbemex.android.libs.image;

import android.net.Uri;
import android.widget.ImageView;

import co.lorbemex.android.libs.request.ImageLoader2;
import co.lorbemex.android.libs.request.RequestBuilder2;

/**
 * The loader used without a context: every request is dropped.
 */
public final class NoOpImageLoader implements ImageLoader2, RequestBuilder2 {

    @Override
    public RequestBuilder2 fromUrl(String url) {
        return this;
    }

    @Override
    public RequestBuilder2 fromUri(Uri uri) {
        return this;
    }

    @Override
    public RequestBuilder2 fit() {
        return this;
    }

    @Override
    public RequestBuilder2 resize(int width, int height) {
        return this;
    }

    @Override
    public RequestBuilder2 placeholder(int placeHolderResId) {
        return this;
    }

    /**
     * The view is left exactly as it is; no placeholder is set.
     */
    @Override
    public void into(ImageView imageView) {
    }

    /**
     * The callback is never invoked, with neither onSuccess nor onError.
     */
    @Override
    public void callback(ImageCallback callback) {
    }
}
