package co.lorbemex.android.app.csat.sharing;

import android.content.Context;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * What a share holds: its text, and optionally a URL and an image.
 */
final class ShareIntentBuilder {

    final Context context;
    String text;
    URL url;
    Uri imageUri;

    ShareIntentBuilder(Context context) {
        this.context = context;
    }

    static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
