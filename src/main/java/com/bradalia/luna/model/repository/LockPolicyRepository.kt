/*
 * Fetches and updates a lock's policy through the API client wrapper. Fetch errors become AuResult
 * failures, while update errors are left to the caller.
 */
package com.bradalia.luna.model.repository

import com.bradalia.luna.Injector
import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import java.io.IOException

class LockPolicyRepository (
    val augustAPIClientWrapper: AugustAPIClientWrapper
) {

    init {
        Injector.background.inject(this)
    }

    suspend fun getLockPolicy(lockId: HouseDeviceID): AuResult<LockPolicyResponse> {
        return try {
            // Any exception is replaced by a generic Failure, so the original cause is not passed
            // on.
            augustAPIClientWrapper.getLockPolicyResponseCoroutines(lockId)
        } catch (e: Exception) {
            AuResult.Failure(Error("get lock policy api error"))
        }
    }

    @Throws(IOException::class)
    suspend fun updateLockPolicy(
        lockId: HouseDeviceID,
        secureRemoteAccess: Boolean?,
        hideEntryCodes: Boolean?,
        latchTime: Int?
    ): LockPolicyResponse {
        // Null arguments are passed on unchanged, and exceptions are not caught here.
        return augustAPIClientWrapper.updateLockPolicyCoroutines(lockId, secureRemoteAccess, hideEntryCodes, latchTime)
    }

}
