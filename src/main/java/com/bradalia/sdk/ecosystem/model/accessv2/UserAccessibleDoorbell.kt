/*
 * Domain view of one doorbell reachable by a user or invitee, built from its parsed Gson record.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

data class UserAccessibleDoorbell(
    val doorbellId: String,
    val doorbellName: String,
    val accessLevel: AccessLevel,
    val userIdOrInvitedUserId: String
) {
    /**
     * The record carries no user id, so the caller supplies it; only accessLevel is translated.
     */
    constructor(doorbellData: UserAccessibleDoorbellData,
                userIdOrInvitedUserId: String):
        this(
            doorbellId = doorbellData.doorbellId,
            doorbellName = doorbellData.doorbellName,
            accessLevel = AccessLevel.translate(doorbellData.accessLevel),
            userIdOrInvitedUserId = userIdOrInvitedUserId
        )
}
