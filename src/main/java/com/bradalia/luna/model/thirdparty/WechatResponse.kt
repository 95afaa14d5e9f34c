/*
 * Gson target for a nullable string under the wechat key; null when absent.
 */
package com.bradalia.luna.model.thirdparty

import com.google.gson.annotations.SerializedName

data class WechatResponse(
    @SerializedName("wechat")
    val wechat: String?
)
