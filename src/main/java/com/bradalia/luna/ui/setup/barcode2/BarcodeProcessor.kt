/*
 * Forwards detection results from BarcodeBoundsProcessor to a CameraSourceOverlayAdapter. A miss
 * becomes processNoBarcodeFound, while found bounds are logged at debug level and then passed to
 * processBoundingObject.
 */
package com.bradalia.luna.ui.setup.barcode2

import android.graphics.RectF
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.commons.barcode.BarcodeBoundsProcessor
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class BarcodeProcessor(requestedFormats: Int) : BarcodeBoundsProcessor<CameraSourceOverlayAdapter>(requestedFormats) {
    override fun onNoBarcodeFound(cameraSourceOverlay: CameraSourceOverlayAdapter) {
        // Send no barcode found to overlay
        cameraSourceOverlay.processNoBarcodeFound()
    }

    override fun processBarcodeBounds(cameraSourceOverlay: CameraSourceOverlayAdapter, barcodeBounds: RectF):Boolean {
        logger.debug("BOUNDS (${barcodeBounds})")
        // The Boolean is returned unchanged from the adapter, so the adapter alone decides the
        // outcome for these bounds.
        return cameraSourceOverlay.processBoundingObject(barcodeBounds)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(BarcodeProcessor::class.java.simpleName)
    }
}
