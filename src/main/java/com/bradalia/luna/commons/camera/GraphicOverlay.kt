package com.bradalia.luna.commons.camera

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.bradalia.luna.commons.annotation.CameraDirection
import com.bradalia.luna.commons.barcode.BarcodeGraphic

class GraphicOverlay(context:Context, attrs:AttributeSet)
    : View(context,attrs),
      CameraSourceOverlay
{

    // Guards graphics, preview size and facing, which are written by callers and read in onDraw.
    private val lock = Any()

    /** Width of preview. */
    private var previewWidth = 0
    /** Height of preview. */
    private var previewHeight = 0
    /**
     * Facing of camera.
     */
    @CameraDirection
    internal var facing = 0


    private val graphics = HashSet<BarcodeGraphic>()
    /**
     * Width scale factor.
     */
    internal var widthScaleFactor: Float = 1.0f

    /**
     * Height scale factor.
     */
    internal var heightScaleFactor: Float = 1.0f


    /** Removes all graphics from the overlay. */
    override fun clear(){
        synchronized(lock) {
            graphics.clear()
        }
        // postInvalidate lets this run off the UI thread; redraw happens after the lock is
        // released.
        postInvalidate()
    }

    /** Adds a graphic to the overlay. */
    internal fun add(graphic:BarcodeGraphic){
       synchronized(lock) {
          graphics.add(graphic)
       }
       postInvalidate()
   }

    /** Removes a graphic from the overlay.  */
    internal fun remove(graphic:BarcodeGraphic){
        synchronized(lock) {
            graphics.remove(graphic)
        }
        postInvalidate()
    }

    override fun onDraw(overlayCanvas: Canvas){
        super.onDraw(overlayCanvas)

        synchronized(lock) {
            // A zero preview size means setCameraInfo has not run yet; the old factors stay,
            // avoiding division by zero.
            if ((previewWidth != 0) && (previewHeight != 0)) {
                // For example, a 1080-wide canvas over a 640-wide preview gives 1.6875.
                widthScaleFactor = overlayCanvas.width.toFloat() / previewWidth.toFloat()
                heightScaleFactor = overlayCanvas.height.toFloat() / previewHeight.toFloat()
            }

            for (graphic in graphics) {
                graphic.draw(overlayCanvas)
            }
        }
    }

    /** Sets the camera attributes for size and facing direction.  */
    override fun setCameraInfo(previewWidth:Int, previewHeight:Int, facing:Int){
        synchronized(lock) {
            this.previewWidth = previewWidth
            this.previewHeight = previewHeight
            this.facing = facing
        }
        postInvalidate()
    }


}
