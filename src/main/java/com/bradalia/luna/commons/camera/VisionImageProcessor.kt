package com.bradalia.luna.commons.camera

import java.nio.ByteBuffer

/** An interface to process camera frames.  */
interface VisionImageProcessor<in T: CameraSourceOverlay> {
    /** Processes a frame.  */
    fun process(
         data: ByteBuffer,
         frameMetadata: FrameMetadata,
         cameraSourceOverlay: T
    )

    /** Stops the processor.  */
    fun stop()


}
