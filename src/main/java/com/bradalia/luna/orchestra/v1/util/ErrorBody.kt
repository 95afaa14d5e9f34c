package com.bradalia.luna.orchestra.v1.util

/**
 * The JSON body of an Orchestra HTTP error.
 */
data class ErrorBody(val code: Int, val message: String?)
