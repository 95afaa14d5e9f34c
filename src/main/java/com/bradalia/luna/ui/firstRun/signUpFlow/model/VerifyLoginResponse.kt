/*
 * Data class holding only OkHttp headers, so its equality and copy depend on those headers alone.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

import androidx.compose.runtime.internal.StabilityInferred
import okhttp3.Headers

@StabilityInferred(parameters = 0)
data class VerifyLoginResponse(
        var headers: Headers
)
