/*
 * Builds the list of fingerprint executors that a lock needs synced. It fetches the lock's FINGER
 * credentials from the API, grouped by state. Each credential in the DELETING group is wrapped in
 * a delete-commit executor that uses the weak-reference BLE agent transport. The list reaches the
 * CredentialExecutorManager base through the getNeedSyncListByLock override.
 */
package com.bradalia.luna.system.credential

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.TransportMode
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Manager in charge of executing ALL fingerprint credential executors (for a particular lock)
 */
class FingerprintCredentialExecutorManager(lock: Lock) :
        CredentialExecutorManager<Credential, FingerprintCoreExecutor>(lock) {

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(FingerprintCredentialExecutorManager::class.java)
    }

    override val lock = lock

    /**
     * Built at construction from the API instance that AugustUtils returns, so each manager holds
     * its own client.
     */
    private val apiClient = AugustAPIClientWrapper(AugustUtils.getAugustAPI())

    /**
     * Credentials in any state other than DELETING are ignored. A missing or empty DELETING group
     * gives an empty list that is still a Success, and a failed fetch is returned unchanged.
     * Example: a response with two DELETING and three CREATED credentials yields two executors.
     */
    override suspend fun getNeedSyncListByLock(lock: Lock): AuResult<List<FingerprintCoreExecutor>> {
        return when (val result = apiClient.getCredentialsByLockAndType(lock.id, CredentialType.FINGER)) {
            is AuResult.Success -> AuResult.Success(mutableListOf<FingerprintCoreExecutor>().also { needSyncList ->
                // Get any credentials marked for deletion
                result.value[EntryCodeState.DELETING]?.also { list ->
                    if (list.isNotEmpty()) {
                        // Each credential gets its own executor, in the API's order, bound to the
                        // lock argument rather than to the lock property.
                        list.forEach { needSyncList.add(FingerprintCoreExecutor(ExecutorType.DeleteCommit(it, lock, TransportMode.WeakReferenceBleAgent))) }
                    }
                }
            })
            is AuResult.Failure -> result
        }
    }
}
