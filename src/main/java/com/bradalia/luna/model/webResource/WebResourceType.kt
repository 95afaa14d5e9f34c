/*
 * Kinds of web resource; Gson maps JSON "handbook" to USER_HANDBOOK.
 */
package com.bradalia.luna.model.webResource

import com.google.gson.annotations.SerializedName

enum class WebResourceType {
    @SerializedName("handbook")
    USER_HANDBOOK,
    UNKNOWN
}
