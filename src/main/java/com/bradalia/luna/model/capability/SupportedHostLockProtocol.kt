/*
 * Lists host lock protocols for Gson; only GNP, N and S have serialized names.
 */
package com.bradalia.luna.model.capability

import com.google.gson.annotations.SerializedName

enum class SupportedHostLockProtocol {
    @SerializedName("GNP") GNP,
    @SerializedName("N") N,
    @SerializedName("S") S,
    UNKNOWN
}
