/*
 * Holds only the OkHttp response headers, which stay mutable and can be reassigned after
 * construction.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

import androidx.compose.runtime.internal.StabilityInferred
import okhttp3.Headers

@StabilityInferred(parameters = 0)
class ValidationV2WrapResponse(
        var headers: Headers
)
