/*
 * Holds a user's nullable ID, names and thumbnail as attached to an event.
 */
package com.tallevo.network.model

data class EventUser(
    val userID: String?,
    val firstName: String?,
    val lastName: String?,
    val thumbnail: String?
) {

    /**
     * Labels differ from the property names, e.g. UserID and FirstName.
     */
    override fun toString(): String =
        "EventUser(" +
            "UserID=$userID, " +
            "FirstName=$firstName, " +
            "LastName=$lastName, " +
            "thumbnail=$thumbnail)"

}
