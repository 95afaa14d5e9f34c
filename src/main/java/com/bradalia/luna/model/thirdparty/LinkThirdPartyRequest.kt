/*
 * Holds free-form JSON as a Gson JsonObject, serialized under the identifierData key.
 */
package com.bradalia.luna.model.thirdparty

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class LinkThirdPartyRequest(
    @SerializedName("identifierData")
    val identifierData: JsonObject
)
