/*
 * Auth reply parsed by Gson: the flags say what is verified or still needed. `headers` has no JSON
 * key annotation, and both it and `accessToken` are mutable, so they can be set after parsing.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

import com.google.gson.annotations.SerializedName
import okhttp3.Headers

data class PolyAuthResponse(
        @SerializedName("vInstallId")
        val vInstallId: Boolean,
        @SerializedName("vPolyAuth")
        val vPolyAuth: Boolean,
        @SerializedName("hasPolyAuth")
        val hasPolyAuth: Boolean,
        @SerializedName("polyAuthType")
        val polyAuthType: String,
        @SerializedName("hasPhone")
        val hasPhone: Boolean,
        @SerializedName("accessToken")
        var accessToken: String?,
        var headers: Headers
)
