package co.lorbemex.android.libs.request;

import android.net.Uri;

/**
 * Starts an image request from a URL (or file path) or a content Uri.
 */
public interface ImageLoader2 {

    RequestBuilder2 fromUrl(String url);

    RequestBuilder2 fromUri(Uri uri);
}
