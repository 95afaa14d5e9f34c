package com.bradalia.luna.commons.camera

/**
 * A layer over the camera preview: told the preview size and camera facing when the camera starts,
 * and cleared before each processed frame's results are drawn.
 */
interface CameraSourceOverlay {

    /** Sets the camera preview size (as shown, in pixels) and the facing (0 = back). */
    fun setCameraInfo(previewWidth: Int, previewHeight: Int, facing: Int)

    /** Removes what was drawn for earlier frames. */
    fun clear()
}
