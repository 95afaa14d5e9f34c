/*
 * Maps one fingerprint record from JSON to Kotlin properties, with Gson renaming keys such as
 * "_id" and "lockID".
 */
package com.bradalia.luna.model.accessv2

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class FingerprintResponse(
    @SerializedName("_id") val id: String,
    @SerializedName("type") val type: String,
    @SerializedName("lockID") val lockId: String,
    @SerializedName("userID") val userId: String,
    @SerializedName("state") val state: String,
    @SerializedName("slot") val slot: Int,
    @SerializedName("accessType") val accessType: String,
    @SerializedName("callingUserID") val callingUserId: String,
    @SerializedName("createdAt") val createdAt: String,
    @SerializedName("updatedAt") val updatedAt: String,
    @SerializedName("name") val name: String
) : Parcelable
