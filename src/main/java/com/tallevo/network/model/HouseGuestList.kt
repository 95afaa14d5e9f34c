/*
 * Groups house users into category lists kept in one map, and exposes each category through a
 * getter that looks up a fixed key.
 */
package com.tallevo.network.model

data class HouseGuestList(val mappedUserLists: Map<String, List<HouseUser>>) {
    /**
     * Each getter returns an empty list when its key is missing, so callers never get null.
     */
    val fingerprintOnly: List<HouseUser>
        get() = mappedUserLists["fingerOnly"].orEmpty()

    val guests: List<HouseUser>
        get() = mappedUserLists["guests"].orEmpty()

    val invitations: List<HouseUser>
        get() = mappedUserLists["invitations"].orEmpty()

    val owners: List<HouseUser>
        get() = mappedUserLists["owners"].orEmpty()

    val pinOnly: List<HouseUser>
        get() = mappedUserLists["pinOnly"].orEmpty()

    val rfidOnly: List<HouseUser>
        get() = mappedUserLists["rfidOnly"].orEmpty()
}
