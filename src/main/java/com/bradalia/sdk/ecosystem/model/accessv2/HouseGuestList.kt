package com.bradalia.sdk.ecosystem.model.accessv2

/**
 * Data for the house guest list. Provides the users of the house as lists keyed by access group.
 */
data class HouseGuestList(val mappedUserLists: Map<String, List<HouseUser>>) {
  /**
   * A group absent from the map yields an empty list, never null.
   */
  val owners: List<HouseUser>
    get() = mappedUserLists["owners"] ?: emptyList()

  val guests: List<HouseUser>
    get() = mappedUserLists["guests"] ?: emptyList()

  val invitations: List<HouseUser>
    get() = mappedUserLists["invitations"] ?: emptyList()

  val pinOnly: List<HouseUser>
    get() = mappedUserLists["pinOnly"] ?: emptyList()

  /**
   * The map key here is "fingerOnly", not the property name.
   */
  val fingerprintOnly: List<HouseUser>
    get() = mappedUserLists["fingerOnly"] ?: emptyList()

  val rfidOnly: List<HouseUser>
    get() = mappedUserLists["rfidOnly"] ?: emptyList()

}
