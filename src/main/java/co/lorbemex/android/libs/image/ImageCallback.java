package co.lorbemex.android.libs.image;

import android.graphics.Bitmap;

/**
 * Receives a loaded image, or the failure to load it.
 */
public interface ImageCallback {

    void onSuccess(Bitmap bitmap);

    void onError();
}
