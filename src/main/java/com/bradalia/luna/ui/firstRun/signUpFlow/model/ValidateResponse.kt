/*
 * Pairs the resolution read by Gson with the OkHttp response headers, and headers stays mutable so
 * it can be assigned later.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import okhttp3.Headers

@StabilityInferred(parameters = 0)
data class ValidateResponse(
        @SerializedName("resolution") val resolution: ValidateReponseType,
        var headers: Headers
)
