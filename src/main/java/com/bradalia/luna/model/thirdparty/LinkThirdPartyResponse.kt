/*
 * Gson target reading one integer from the JSON key code.
 */
package com.bradalia.luna.model.thirdparty

import com.google.gson.annotations.SerializedName

data class LinkThirdPartyResponse(
    @SerializedName("code")
    val code: Int
)
