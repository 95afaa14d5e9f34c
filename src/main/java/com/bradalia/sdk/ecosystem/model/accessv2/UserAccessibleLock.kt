/*
 * Domain view of one lock reachable by a user or invitee, built from its parsed Gson record: id
 * and name are copied, rules are wrapped in HouseUserRules, and the access level and credential
 * strings each go through a translate function.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

data class UserAccessibleLock (
    val lockId: String,
    val lockName: String,
    val rules: HouseUserRules,
    val accessLevel: AccessLevel,
    val entryCode: ConfiguredValue,
    val distressCode: ConfiguredValue,
    val rfidAccess: ConfiguredValue,
    val fingerprintAccess: ConfiguredValue,
    val userIdOrInvitedUserId: String
) {
    /**
     * The user id is not in the record, so the caller supplies it; distressCode reads
     * entryCodeDistress.
     */
    constructor(lockData: UserAccessibleLockData, userIdOrInvitedUserId: String):
        this(
            lockId = lockData.lockId,
            lockName = lockData.lockName,
            rules = HouseUserRules(lockData.rules),
            accessLevel = AccessLevel.translate(lockData.accessLevel),
            entryCode = ConfiguredValue.translate(lockData.entryCode),
            distressCode = ConfiguredValue.translate(lockData.entryCodeDistress),
            rfidAccess = ConfiguredValue.translate(lockData.rfidAccess),
            fingerprintAccess = ConfiguredValue.translate(lockData.fingerprintAccess),
            userIdOrInvitedUserId = userIdOrInvitedUserId
        )
}
