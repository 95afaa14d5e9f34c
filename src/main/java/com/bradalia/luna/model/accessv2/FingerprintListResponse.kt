/*
 * Wraps the fingerprint records that the JSON carries under the "finger" key.
 */
package com.bradalia.luna.model.accessv2

import com.google.gson.annotations.SerializedName

data class FingerprintListResponse(
    @SerializedName("finger") val fingerList: List<FingerprintResponse>
)
