/*
 * Scanning processor that draws each accepted barcode on a GraphicOverlay. A barcode is accepted
 * only when it has a bounding box, which BarcodeGraphic needs in order to draw it.
 */
package com.bradalia.luna.commons.barcode

import com.bradalia.luna.commons.camera.GraphicOverlay
import com.google.mlkit.vision.barcode.Barcode

class GraphicBarcodeScanningProcessor(requestedFormats: Int) : BarcodeScanningProcessor<GraphicOverlay>(requestedFormats) {

    override fun processBarcode(cameraSourceOverlay: GraphicOverlay, barcode: Barcode): Boolean {
        return if (barcode.boundingBox != null) {
            cameraSourceOverlay.add(BarcodeGraphic(cameraSourceOverlay, barcode))
            true
        } else {
            false
        }
    }
}
