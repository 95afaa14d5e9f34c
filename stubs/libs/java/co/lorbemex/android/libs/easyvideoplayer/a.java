/*
 * Stand-in for the EasyVideoPlayer library that the support SDK bundles (see EasyVideoPlayer): its
 * callback interface, under the name the SDK uses.
 */
package co.lorbemex.android.libs.easyvideoplayer;

/**
 * Events of an {@link EasyVideoPlayer}.
 */
public interface a {

    /** The video is prepared and plays. */
    void a();

    /** The video played to its end. */
    void b();

    /** The video could not be played. */
    void a(Exception e);
}
