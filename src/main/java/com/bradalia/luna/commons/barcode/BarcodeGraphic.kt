/*
 * Draws a green outline around one detected barcode on a GraphicOverlay. Bounding-box corners are
 * mapped from image pixels to view pixels using the overlay's scale factors. When facing is not 0,
 * x is also mirrored across the overlay width. Construction sets up the paints and asks the
 * overlay to redraw.
 */
package com.bradalia.luna.commons.barcode

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.bradalia.luna.commons.camera.GraphicOverlay
import com.google.mlkit.vision.barcode.Barcode

class BarcodeGraphic (
    private val overlay: GraphicOverlay,
    private val barcode: Barcode
) {

    private val strokePaint: Paint = Paint()
    private val textPaint: Paint = Paint()

    companion object {
        private const val TEXT_SIZE = 54.0f
        private const val STROKE_WIDTH = 4.0f
    }

    init {
        strokePaint.color = Color.GREEN
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = STROKE_WIDTH
        textPaint.color = Color.GREEN
        textPaint.textSize = TEXT_SIZE
        postInvalidate()
    }

    /**
     * Each call converts a fresh RectF built from the bounding box. For example, with
     * widthScaleFactor 2 and overlay width 1000, x = 100 becomes 200, or 800 when mirrored.
     */
    fun draw(canvas: Canvas) {
        val rect = RectF(barcode.boundingBox)
        rect.left = translateX(rect.left)
        rect.top = translateY(rect.top)
        rect.right = translateX(rect.right)
        rect.bottom = translateY(rect.bottom)
        canvas.drawRect(rect, strokePaint)
    }

    fun postInvalidate() {
        overlay.postInvalidate()
    }

    fun scaleX(horizontal: Float): Float {
        return horizontal * overlay.widthScaleFactor
    }

    fun scaleY(vertical: Float): Float {
        return vertical * overlay.heightScaleFactor
    }

    fun translateX(x: Float): Float {
        // any facing other than 0 is mirrored horizontally
        return if (overlay.facing == 0) {
            scaleX(x)
        } else {
            overlay.width - scaleX(x)
        }
    }

    fun translateY(y: Float): Float {
        return scaleY(y)
    }
}
