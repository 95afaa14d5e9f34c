/*
 * Bundles the OkHttp response headers with an AugustAPIClient.SendValResponse body so both can be
 * passed on as one object.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.network.http.AugustAPIClient
import okhttp3.Headers

@StabilityInferred(parameters = 0)
class ValidationV1WrapResponse(
        val header: Headers,
        val loginResponse: AugustAPIClient.SendValResponse
)
