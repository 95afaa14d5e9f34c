/*
 * Holds only the integer `code` read from an HTTP error body.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

data class HttpExceptionErrorBodyModel(
        val code: Int
)
