package com.tallevo.model.manageduser

import com.tallevo.model.data.manageduser.ManagedUserData

/**
 * A data class that represents all of the devices that a user has access to.
 *
 * @param[locks] a list of [UserAccessibleLock]s for each lock that the user has access to.
 * @param[doorbells] a list of [UserAccessibleDoorbell]s for each doorbell that the user has access to.
 */
data class ManagedUserDevices(
    val locks: List<UserAccessibleLock>,
    val doorbells: List<UserAccessibleDoorbell>
) {
    /**
     * Every lock and doorbell gets the same userIdOrInvitedUserId. Output order follows
     * managedUserData's lists, and an empty source list yields an empty list.
     */
    constructor(
        managedUserData: ManagedUserData,
        userIdOrInvitedUserId: String
    ) : this(
        locks = managedUserData.locks.map { UserAccessibleLock(it, userIdOrInvitedUserId) },
        doorbells = managedUserData.doorbells.map { UserAccessibleDoorbell(it, userIdOrInvitedUserId) }
    )
}
