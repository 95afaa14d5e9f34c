package com.bradalia.luna.commons.camera

/** Immutable class for describing width and height dimensions.  */
data class Size(val width:Int, val height:Int){

    /**
     * Size(640, 480) prints as 640x480.
     */
    override fun toString(): String {
        return "${width}x${height}"
    }

}
