package com.bradalia.luna.commons.barcode

import android.graphics.RectF

import com.bradalia.luna.commons.camera.CameraSourceOverlay
import com.google.mlkit.vision.barcode.Barcode

import kotlin.ReplaceWith

/**
 * Subclasses see only each barcode's bounding box, as a RectF.
 */
abstract class BarcodeBoundsProcessor<T : CameraSourceOverlay>(
    requestedFormats: Int) : BarcodeScanningProcessor<T>(requestedFormats,
    ProcessingType.PROCESS_EMPTY_BARCODE_LIST) {

    /**
     * Only useful for these specific checks.  Don't pass this around, the [RectF]
     * is all that matters
     *
     * @param cameraSourceOverlay the camera overlay we are working with
     * @param barcode the barcode we are working with
     */
    @Deprecated("Do not use this method", ReplaceWith("processBarcodeBounds", "<T : CameraSourceOverlay>", "RectF"))
    override fun processBarcode(cameraSourceOverlay: T, barcode: Barcode): Boolean {
        // A barcode without corner points counts as no detection: onNoBarcodeFound runs and the
        // barcode is rejected.
        return if (barcode.cornerPoints == null) {
            onNoBarcodeFound(cameraSourceOverlay)
            false
        } else processBarcodeBounds(cameraSourceOverlay, RectF(barcode.boundingBox))
    }

    /**
     * Called with the bounds of a detected barcode.
     *
     * @param cameraSourceOverlay the camera overlay we are working with
     * @param barcodeBounds the bounds of the barcode in the preview image, in pixels
     * @return true if the barcode was acceptable here and should be processed
     */
    abstract fun processBarcodeBounds(cameraSourceOverlay: T, barcodeBounds: RectF): Boolean

    /**
     * Called when a reported barcode has no corner points.
     */
    abstract fun onNoBarcodeFound(cameraSourceOverlay: T)
}
