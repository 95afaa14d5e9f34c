/*
 * Request body for the auth call, serialized by Gson under the keys shown. Only `installId` is
 * non-null; the identifier, password and type may be absent.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow.model

import com.google.gson.annotations.SerializedName

data class PolyAuthRequest(
    @SerializedName("identifier")
    val identifier: String?,
    @SerializedName("password")
    val password: String?,
    @SerializedName("installId")
    val installId: String,
    @SerializedName("identifierType")
    val identifierType: String?
)
