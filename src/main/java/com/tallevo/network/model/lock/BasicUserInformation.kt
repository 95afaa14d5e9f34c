/*
 * Holds a user record that Gson fills from JSON whose keys are capitalised, such as FirstName and
 * UserType.
 */
package com.tallevo.network.model.lock

import com.tallevo.network.model.RemoteImageProperties
import com.google.gson.annotations.SerializedName

/**
 * imageInfo maps string keys to RemoteImageProperties, and any field left out of the JSON is null.
 */
data class BasicUserInformation(
    @SerializedName("UserType") val userType: String?,
    @SerializedName("rules") val rules: List<String>?,
    @SerializedName("FirstName") val firstName: String?,
    @SerializedName("LastName") val lastName: String?,
    @SerializedName("identifiers") val identifiers: List<String>?,
    @SerializedName("imageInfo") val imageInfo: Map<String, RemoteImageProperties>?
)
