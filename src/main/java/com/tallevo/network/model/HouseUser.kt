/*
 * Models a house user and builds one from HouseUserData, turning a null user ID or name into an
 * empty string and wrapping the rules data in HouseUserRules.
 */
package com.tallevo.network.model

import com.tallevo.model.data.HouseUserData

data class HouseUser(
    val id: String,
    val name: String,
    val thumbnailUrl: String?,
    val credentialIconUrls: List<String>,
    val rules: HouseUserRules,
    val identifier: String?,
    val invitationIDs: List<String>?
)
{
    /**
     * Prefers id, falls back to identifier, and returns null when both are blank; for example, id
     * "" and identifier "abc" give "abc".
     */
    val bestUserIdentifier: String?
        get() = if (!id.isBlank()) id else if (identifier != null && !identifier.isBlank()) identifier else null

    companion object {
        fun from(data: HouseUserData) = HouseUser(
            id = data.userID.orEmpty(),
            name = data.userName.orEmpty(),
            thumbnailUrl = data.avatarImage,
            credentialIconUrls = data.credentialIconUrls,
            rules = HouseUserRules(data.rules),
            identifier = data.identifier,
            invitationIDs = data.invitationIDs
        )

        /**
         * Extension form of from, letting callers write data.toHouseUser().
         */
        fun HouseUserData.toHouseUser() = HouseUser.from(this)
    }
}
