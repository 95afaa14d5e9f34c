package co.lorbemex.android.libs.bitmap;

/**
 * The bounds an image is decoded to; zero means no bound.
 */
public final class ResizeOptions {

    public int width;
    public int height;
}
