/*
 * Holds one guest-list user as Gson reads it from JSON, with the rules taken from the "rule" key,
 * before HouseUser.from converts it.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

import com.google.gson.annotations.SerializedName

/**
 * Data for the house user. Information for house guests list.
 */
data class HouseUserData(
    @SerializedName("userID")
    val userID: String?,
    @SerializedName("userName")
    val userName: String?,
    @SerializedName("avatarImage")
    val avatarImage: String?,
    @SerializedName("credentialIconUrls")
    val credentialIconUrls: List<String>,
    @SerializedName("rule")
    val rules: HouseUserRulesData,
    @SerializedName("identifier")
    val rawIdentifier: String?,

    @SerializedName("invitationIDs")
    val invitationIDs: List<String>?
) {
  /**
   * Empty text becomes null so callers see it as absent; whitespace-only text passes through
   * unchanged.
   */
  val identifier: String? get() = rawIdentifier?.takeIf { it.isNotEmpty() }
}
