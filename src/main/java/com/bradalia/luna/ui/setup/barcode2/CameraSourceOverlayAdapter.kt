package com.bradalia.luna.ui.setup.barcode2

import android.graphics.RectF
import com.bradalia.luna.commons.camera.CameraSourceOverlay
import com.bradalia.luna.utils.BooleanRingBuffer
import org.slf4j.LoggerFactory

/**
 * Adapts the obscure API that CameraSource emits into
 * simple events that an actual consumer would care about.
 */
class CameraSourceOverlayAdapter(private val mBarcodeOverlay: BarcodeOverlay) : CameraSourceOverlay {

    // camera preview size, set by setCameraInfo
    private var previewWidth = 0
    private var previewHeight = 0
    /**
     * Reused on every frame instead of allocating; -1 marks bounds not yet filled.
     */
    private val viewFinderBounds = RectF(-1f, -1f, -1f, -1f)
    private val scannedBounds = RectF(-1f, -1f, -1f, -1f)
    /**
     * Keeps the last 10 frame results for the overlay indicator.
     */
    private val validityHistory = BooleanRingBuffer.create(10)

    // return true if the bounding object is completely within the view finder, otherwise false
    fun processBoundingObject(objectBounds: RectF): Boolean {
        mBarcodeOverlay.getViewFinderBounds(viewFinderBounds)
        // Maps preview coordinates to overlay coordinates; setCameraInfo must run first. E.g. an
        // overlay 1080 wide over a 768 preview gives 1.40625, so a left edge at 100 maps to about
        // 140.6.
        val widthFactor = mBarcodeOverlay.width / previewWidth.toFloat()
        val heightFactor = mBarcodeOverlay.height / previewHeight.toFloat()

        scannedBounds[objectBounds.left * widthFactor, objectBounds.top * heightFactor, objectBounds.right * widthFactor] =
            objectBounds.bottom * heightFactor
        logger.debug("Overlay $viewFinderBounds")
        // True only when the scanned box lies entirely inside a non-empty view finder.
        val contains = viewFinderBounds.contains(scannedBounds)
        validityHistory.put(contains)
        // The indicator stays valid while any of the last 10 frames was inside, so it lags up to 9
        // frames after the barcode leaves.
        mBarcodeOverlay.validityState = validityHistory.contains(true)
        return contains
    }

    fun processNoBarcodeFound() {
        // A frame without a barcode counts as not inside the view finder.
        validityHistory.put(false)
        mBarcodeOverlay.validityState = validityHistory.contains(true)
    }

    /*
    Called with the current camera preview width / height
     */
    override fun setCameraInfo(previewWidth: Int, previewHeight: Int, facing: Int) {
        this.previewWidth = previewWidth
        this.previewHeight = previewHeight
    }

    // nothing to clean up
    override fun clear() {
    }

    companion object{
        private val logger = LoggerFactory.getLogger(CameraSourceOverlayAdapter::class.java.simpleName)
    }
}
