/*
 * Stand-in for the EasyVideoPlayer library that the support SDK bundles (see EasyVideoPlayer): its
 * callback interface.
 */
package co.lorbemex.android.libs.easyvideoplayer;

/**
 * Events of an {@link EasyVideoPlayer}.
 */
public interface EasyVideoCallback {

    /** The video is prepared and plays. */
    void onPrepared();

    /** The video played to its end. */
    void onCompletion();

    /** The video could not be played. */
    void onError(Exception e);
}
