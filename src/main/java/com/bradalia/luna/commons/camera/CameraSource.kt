package com.bradalia.luna.commons.camera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.abs

/**
 * Opens the camera, shows its preview on a surface and hands each preview frame (NV21) with its
 * size and rotation to the frame processor, together with the overlay the results are drawn on.
 * The preview size is the supported one nearest to the requested width and height.
 */
@Suppress("DEPRECATION")
class CameraSource<T : CameraSourceOverlay>(
    private val activity: Activity,
    private val overlay: T,
    private val requestedWidth: Int,
    private val requestedHeight: Int,
    val cameraFacing: Int = Camera.CameraInfo.CAMERA_FACING_BACK
) {
    private val lock = Any()
    private var camera: Camera? = null
    private var processor: VisionImageProcessor<T>? = null
    private var rotationDegrees = 0
    @Volatile
    private var lastFrame: ByteArray? = null

    /** Size of the preview frames, in the camera's own orientation; null until started. */
    var previewSize: Size? = null
        private set

    /** Degrees the frames are turned from upright, as the processors read them. */
    val rotation: Int
        get() = rotationDegrees

    fun setFrameProcessor(processor: VisionImageProcessor<T>) {
        synchronized(lock) {
            if (this.processor !== processor) {
                this.processor?.stop()
            }
            this.processor = processor
        }
    }

    /** Opens the camera and starts its preview on [holder]; does nothing if it is running. */
    @Throws(IOException::class)
    fun start(holder: SurfaceHolder) {
        synchronized(lock) {
            if (camera != null) return
            val cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull {
                Camera.CameraInfo().apply { Camera.getCameraInfo(it, this) }.facing == cameraFacing
            } ?: throw IOException("No camera with facing $cameraFacing")
            val newCamera = try {
                Camera.open(cameraId)
            } catch (e: RuntimeException) {
                throw IOException("Could not open camera $cameraId", e)
            }
            try {
                val parameters = newCamera.parameters
                parameters.supportedPreviewSizes
                    ?.minByOrNull { abs(it.width - requestedWidth) + abs(it.height - requestedHeight) }
                    ?.let { parameters.setPreviewSize(it.width, it.height) }
                parameters.previewFormat = ImageFormat.NV21
                newCamera.parameters = parameters
                val size = newCamera.parameters.previewSize
                previewSize = Size(size.width, size.height)
                rotationDegrees = frameRotation(cameraId)
                newCamera.setDisplayOrientation(
                    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - rotationDegrees) % 360
                    else rotationDegrees
                )
                newCamera.setPreviewDisplay(holder)
                newCamera.setPreviewCallback { data, _ -> onFrame(data) }
                newCamera.startPreview()
            } catch (e: IOException) {
                newCamera.release()
                throw e
            } catch (e: RuntimeException) {
                newCamera.release()
                throw IOException("Could not start the camera preview", e)
            }
            camera = newCamera
        }
    }

    /** Stops the preview and closes the camera; the frame processor stays set. */
    fun stop() {
        synchronized(lock) {
            camera?.apply {
                setPreviewCallback(null)
                stopPreview()
                release()
            }
            camera = null
        }
    }

    /** Stops the camera and the frame processor. */
    fun release() {
        synchronized(lock) {
            stop()
            processor?.stop()
            processor = null
        }
    }

    /** The last preview frame as an upright bitmap, or null before the first frame. */
    fun snapshot(): Bitmap? {
        val frame = lastFrame ?: return null
        val size = previewSize ?: return null
        val jpeg = ByteArrayOutputStream()
        YuvImage(frame, ImageFormat.NV21, size.width, size.height, null)
            .compressToJpeg(Rect(0, 0, size.width, size.height), 90, jpeg)
        val bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size()) ?: return null
        if (rotationDegrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun onFrame(data: ByteArray?) {
        if (data == null) return
        lastFrame = data
        val size = previewSize ?: return
        val frameProcessor = synchronized(lock) { processor } ?: return
        frameProcessor.process(ByteBuffer.wrap(data), frameMetadata {
            it.width = size.width
            it.height = size.height
            it.rotation = rotationDegrees
        }, overlay)
    }

    private fun frameRotation(cameraId: Int): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val displayDegrees = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (info.orientation + displayDegrees) % 360
        } else {
            (info.orientation - displayDegrees + 360) % 360
        }
    }
}
