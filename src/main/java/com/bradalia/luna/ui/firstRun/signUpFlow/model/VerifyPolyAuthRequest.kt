/*
 * Request body for Gson holding one non-null password that is serialized under the key "password".
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class VerifyPolyAuthRequest(
        @SerializedName("password") val password: String
)
