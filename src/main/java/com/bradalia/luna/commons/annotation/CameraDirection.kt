package com.bradalia.luna.commons.annotation

import android.hardware.Camera
import androidx.annotation.IntDef

/**
 * Which camera a value names: the back or the front one.
 */
@Suppress("DEPRECATION")
@IntDef(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT)
@Retention(AnnotationRetention.SOURCE)
annotation class CameraDirection
