/*
 * Request body for Gson with a value, language and country, where smsHashString is the only
 * non-null field, so Kotlin callers must always supply it.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class ValidationRequest(
        @SerializedName("value") val value: String?,
        @SerializedName("smsHashString") val smsHashString: String,
        @SerializedName("language") val language: String?,
        @SerializedName("country") val country: String?

)
