package com.tallevo.model.manageduser

import com.tallevo.model.data.manageduser.UserAccessibleDoorbellData

/**
 * A data class that represents a domain model of a doorbell accessible by a given user.
 *
 * @param[doorbellId] the doorbell's id.
 * @param[doorbellName] the doorbell's name
 * @param[accessLevel] The [AccessLevel] that the user has to the doorbell.
 * @param[userIdOrInvitedUserId] The user or invited user's id.
 */
data class UserAccessibleDoorbell(
    val doorbellId: String,
    val doorbellName: String,
    val accessLevel: AccessLevel,
    val userIdOrInvitedUserId: String
) {
    /**
     * Id and name are copied unchanged; an unrecognized access string becomes AccessLevel.UNKNOWN.
     * The unnamed last argument works only while it stays in the fourth position.
     */
    constructor(
        doorbellData: UserAccessibleDoorbellData,
        userIdOrInvitedUserId: String
    ) : this(
        doorbellId = doorbellData.doorbellId,
        doorbellName = doorbellData.doorbellName,
        accessLevel = AccessLevel.translate(doorbellData.accessLevel),
        userIdOrInvitedUserId
    )
}
