/*
 * Gson fills this holder of a lock ID and an access token from the JSON keys lockID and
 * accessToken.
 */
package com.tallevo.model.data

import com.google.gson.annotations.SerializedName

data class AccessTokenResponse(
        @SerializedName("lockID") var lockId: String
        , @SerializedName("accessToken") var accessToken: String) {
    override fun toString(): String {
        return "AccessTokenResponse(lockId=$lockId, accessToken=$accessToken)"
    }
}
