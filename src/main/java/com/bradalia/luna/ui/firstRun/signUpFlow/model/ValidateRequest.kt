/*
 * Request body serialized by Gson with optional email, phone and wechat values plus a code, and
 * any of these fields may be null.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class ValidateRequest(
        @SerializedName("email") val email: String?,
        @SerializedName("phone") val phone: String?,
        @SerializedName("code") val code: String?,
        @SerializedName("wechat") val wechatCode: String?
)
