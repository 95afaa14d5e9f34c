/*
 * Holds one house user as Gson reads it: ID, name, avatar, credential icon URLs, access rules,
 * invitation IDs, and a raw identifier that is exposed through identifier.
 */
package com.tallevo.model.data

import com.google.gson.annotations.SerializedName

data class HouseUserData(
        @SerializedName("userID") val userID: String?,
        @SerializedName("userName") val userName: String?,
        @SerializedName("avatarImage") val avatarImage: String?,
        @SerializedName("credentialIconUrls") val credentialIconUrls: List<String>,
        @SerializedName("rule") val rules: HouseUserRulesData,
        @SerializedName("identifier") val rawIdentifier: String?,
        @SerializedName("invitationIDs") val invitationIDs: List<String>?) {

    /**
     * Treats an empty identifier like a missing one: "" and null both give null, while "abc" is
     * returned unchanged.
     */
    val identifier: String?
        get() = if (rawIdentifier == null || rawIdentifier.isEmpty()) null else rawIdentifier

    override fun toString(): String {
        return "HouseUserData(userID=$userID, userName=$userName, avatarImage=$avatarImage, credentialIconUrls=$credentialIconUrls, rules=$rules, rawIdentifier=$rawIdentifier, invitationIDs=$invitationIDs)"
    }
}
