/*
 * Holds an authentication operation pending for one lock, which expires a minute after its time
 * stamp.
 */
package com.bradalia.luna.system.authentication

import com.bradalia.luna.model.Lock

data class PendingAuthenticationOperation(
    val lockID: String,
    val authenticationOperation: AuthenticationOperation,
    val timeStamp: Long // Epoch Millis
) {
    companion object {
        const val ONE_MINUTE = 60000
    }

    /**
     * True only if the IDs match and the stamp is less than 60000 ms old, so a stamp exactly 60000
     * ms old fails.
     */
    fun verifyLockAndTimeStamp(
        lock: Lock
    ) = lock.id == lockID && timeStamp > System.currentTimeMillis() - ONE_MINUTE
}
