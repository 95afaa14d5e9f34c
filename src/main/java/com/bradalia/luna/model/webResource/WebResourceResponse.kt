/*
 * Gson model holding the URL list read from JSON key "urls".
 */
package com.bradalia.luna.model.webResource

import com.google.gson.annotations.SerializedName

data class WebResourceResponse(
    @SerializedName("urls")
    val urls: List<String>
)
