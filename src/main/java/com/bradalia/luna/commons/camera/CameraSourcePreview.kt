/*
 * Keeps one SurfaceView stretched over the whole group and starts the camera source on that view's
 * surface. start() stores the source and overlay and raises startRequested, while the surface
 * callback raises surfaceAvailable. Both then call startIfReady, which goes ahead only when both
 * flags are set, so either may happen first. A successful start lowers the request, so a surface
 * that is destroyed and created again does not restart the camera until start() is called once
 * more.
 */
package com.bradalia.luna.commons.camera

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import org.slf4j.LoggerFactory
import java.io.IOException

/**
 * Shows a [CameraSource]'s preview. The camera starts once both a start was asked for and the
 * preview surface exists; the overlay is then told the preview size as shown and the facing.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    private val surfaceView = SurfaceView(context)
    private var startRequested = false
    private var surfaceAvailable = false
    private var cameraSource: CameraSource<*>? = null
    private var overlay: CameraSourceOverlay? = null

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                try {
                    startIfReady()
                } catch (e: IOException) {
                    // The callback cannot pass the failure on, so it is only logged.
                    // startRequested stays set, and the next surface creation tries again.
                    logger.error("Could not start the camera", e)
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Only the flag changes here; the camera keeps running until stop() or release()
                // is called.
                surfaceAvailable = false
            }
        })
        addView(surfaceView)
    }

    @Throws(IOException::class)
    fun <T : CameraSourceOverlay> start(cameraSource: CameraSource<T>, overlay: T) {
        this.cameraSource = cameraSource
        this.overlay = overlay
        startRequested = true
        // If the surface does not exist yet, this returns without starting, and surfaceCreated
        // completes the start later. An IOException from CameraSource.start reaches this caller.
        startIfReady()
    }

    fun stop() {
        startRequested = false
        cameraSource?.stop()
    }

    fun release() {
        stop()
        cameraSource?.release()
        cameraSource = null
    }

    /** The last camera frame, upright, or null when the camera has shown none. */
    fun snapshot(): Bitmap? = cameraSource?.snapshot()

    @Throws(IOException::class)
    private fun startIfReady() {
        val source = cameraSource ?: return
        if (!startRequested || !surfaceAvailable) return
        source.start(surfaceView.holder)
        // Cleared only after start returns, so a start that threw stays requested.
        startRequested = false
        val size = source.previewSize ?: return
        // Frames turned by 90 or 270 degrees are shown with width and height swapped.
        val turned = source.rotation % 180 != 0
        // For example, a 640x480 preview at rotation 90 is reported to the overlay as 480x640,
        // while at 0 or 180 it is reported as 640x480.
        overlay?.setCameraInfo(
            if (turned) size.height else size.width,
            if (turned) size.width else size.height,
            source.cameraFacing
        )
        overlay?.clear()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top
        for (i in 0 until childCount) {
            getChildAt(i).measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
            // Each child, here only the surface view, is measured and placed to fill the group
            // exactly, whatever the preview's aspect ratio.
            getChildAt(i).layout(0, 0, width, height)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(CameraSourcePreview::class.java.simpleName)
    }
}
