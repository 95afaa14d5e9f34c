/*
 * Holds a frame's width, height and rotation; frameMetadata builds one and lets the lambda fill
 * it.
 */
package com.bradalia.luna.commons.camera

/** Stores frame metadata.  */
data class FrameMetadata(
    var width:Int = 0,
    var height:Int =0,
    var rotation:Int = 0
)

fun frameMetadata(lambda: (FrameMetadata) -> Unit): FrameMetadata {
    return FrameMetadata().apply {
        lambda(this)
    }
}
