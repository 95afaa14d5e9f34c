/*
 * Holds one guest-list user built from the Gson-mapped HouseUserData via from or toHouseUser,
 * which turn a missing userID or userName into an empty string and wrap the rules in
 * HouseUserRules.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

/**
 * Data for the house user. Information for house guests list.
 */
data class HouseUser(
    val id: String,
    val name: String,
    val thumbnailUrl: String?,
    val credentialIconUrls: List<String>,
    val rules: HouseUserRules,
    val identifier: String?,
    val invitationIDs: List<String>?
) {
  /**
   * Prefers id; a blank id, such as one from a null userID, falls back to identifier, else null.
   */
  val bestUserIdentifier: String?
    get() {
      if (!id.isBlank()) {
        return id
      }
      if (identifier != null && !identifier.isBlank()) {
        return identifier
      }
      return null
    }

  companion object {
    fun HouseUserData.toHouseUser(): HouseUser {
      return from(this)
    }

    fun from(data: HouseUserData): HouseUser = HouseUser(
        id = data.userID ?: "",
        name = data.userName ?: "",
        thumbnailUrl = data.avatarImage,
        credentialIconUrls = data.credentialIconUrls,
        rules = HouseUserRules(data.rules),
        identifier = data.identifier,
        invitationIDs=data.invitationIDs
    )
  }
}
