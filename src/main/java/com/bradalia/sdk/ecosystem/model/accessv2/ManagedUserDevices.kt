/*
 * Turns a managed user's raw lock and doorbell data into device models, and tags each one with the
 * same user or invited-user id.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

data class ManagedUserDevices(
    val locks: List<UserAccessibleLock>,
    val doorbells: List<UserAccessibleDoorbell>
) {
    constructor(
        managedUserData: ManagedUserData,
        userIdOrInvitedUserId: String
    ) : this(
        locks = managedUserData.locks.map {
            UserAccessibleLock(it, userIdOrInvitedUserId)
        },
        doorbells = managedUserData.doorbells.map {
            UserAccessibleDoorbell(it, userIdOrInvitedUserId)
        }
    )
}
