package com.tallevo.model.manageduser

import com.tallevo.model.data.manageduser.UserAccessibleLockData
import com.tallevo.network.model.HouseUserRules

/**
 * A data class that represents a lock that a given user has access to.
 *
 * @param[lockId] the lock's id.
 * @param[lockName] the lock's name.
 * @param[rules] the [HouseUserRules] of the user for this lock.
 * @param[accessLevel] The [AccessLevel] that the user has to the lock.
 * @param[entryCode] The [ConfiguredValue] showing the configuration of entry code access
 *                   (on, off, or none).
 * @param[rfidAccess] The [ConfiguredValue] showing the configuration of contactless key access
 *                   (on, off, or none).
 * @param[fingerprintAccess] The [ConfiguredValue] showing the configuration of fingerprint access.
 * @param[userIdOrInvitedUserId] the user or invited user's id that has access to this lock.
 */
data class UserAccessibleLock(
    val lockId: String,
    val lockName: String,
    val rules: HouseUserRules,
    val accessLevel: AccessLevel,
    val entryCode : ConfiguredValue,
    val rfidAccess : ConfiguredValue,
    val fingerprintAccess : ConfiguredValue,
    val userIdOrInvitedUserId: String
) {
    /**
     * Access level and the three access settings are translated separately from their raw strings.
     * An unrecognized setting becomes UNKNOWN without failing construction or affecting the other
     * fields. The raw rules are wrapped in HouseUserRules.
     */
    constructor(
        lockData: UserAccessibleLockData,
        userIdOrInvitedUserId: String
    ) : this(
        lockId = lockData.lockId,
        lockName = lockData.lockName,
        rules = HouseUserRules(lockData.rules),
        accessLevel = AccessLevel.translate(lockData.accessLevel),
        entryCode = ConfiguredValue.translate(lockData.entryCode),
        rfidAccess = ConfiguredValue.translate(lockData.rfidAccess),
        fingerprintAccess = ConfiguredValue.translate(lockData.fingerprintAccess),
        userIdOrInvitedUserId = userIdOrInvitedUserId
    )
}
