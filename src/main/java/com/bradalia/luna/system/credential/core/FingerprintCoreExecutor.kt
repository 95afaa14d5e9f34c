/*
 * Carries out the fingerprint steps of a credential executor: each override either sends a
 * register or unregister command to the lock over Bluetooth, or records an intent or commit with
 * the server through apiClient, and wraps the outcome in AuResult. The load path gets a slot and
 * user id from getSlotAndUserId, clears leftovers with clearCredentialBeforeLoadIntent, posts
 * LOAD[0], registers the slot on the lock, then posts LOAD[1]. Deletion follows the same shape
 * with DELETE[0], an unregister over Bluetooth or a bridge sync request, and DELETE[1]. The server
 * answers with credentials grouped by state, and findCredential checks that the target slot ended
 * up in the state each step expects.
 */
package com.bradalia.luna.system.credential.core

import androidx.annotation.VisibleForTesting
import com.bradalia.luna.Injector
import com.bradalia.luna.model.SyncRequestResult
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialInput
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.intermediary.CredentialData
import com.bradalia.luna.system.credential.CredentialCommandPair
import com.bradalia.luna.utils.AuResult
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiSuccessResponse
import kotlinx.coroutines.rx2.await
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Fingerprint executor whose server steps always send CredentialType.FINGER, and whose loads can
 * only run over Bluetooth.
 */
class FingerprintCoreExecutor(executorType: ExecutorType<Credential>) : CoreExecutor<Credential>(executorType) {

    /**
     * Injection runs at construction, so the injected members the steps use are filled in before
     * any step is called.
     */
    init {
        Injector.get().inject(this)
    }

    @VisibleForTesting
    override suspend fun clearCredentialBeforeLoadIntent(currentType: ExecutorType.LoadIntentCommit<out Credential>):
        AuResult<Boolean> {
        val credentials: List<CredentialData>
        when (currentType) {
            is ExecutorType.LoadIntentCommit.Credential -> {
                if (currentType.isInvite) {
                    // invite mode, we handle the unverified users credential, not be the same to other modes
                    credentials = currentType.cachedUnverifiedUserId?.let {
                        credentialRepository.getCredentialListByLockAndUserId(
                            currentType.lock.id,
                            it,
                            CredentialType.FINGER
                        )
                    } ?: return AuResult.Success(true)
                } else {
                    credentialRepository.updateCredential(currentType.lock.id)
                    // A null list from the repository is treated as nothing to clear and returns
                    // success.
                    credentials = credentialRepository.getCredentialListByLockAndUserId(
                        currentType.lock.id,
                            currentType.user.userID,
                        CredentialType.FINGER
                    ) ?: return AuResult.Success(true)
                }
                // CREATED records are left by a load intent that was never committed, and DELETING
                // records by a delete that was never finished; both would clash with a new load,
                // so they are cleared first.
                val stuckCredentials = credentials.filter {
                    it.state == EntryCodeState.CREATED.toString() ||
                        it.state == EntryCodeState.DELETING.toString()
                }
                // Clears one at a time and stops at the first failure; credentials cleared before
                // it stay cleared, and the rest are left for a later attempt.
                for (credentialData in stuckCredentials) {
                    val result = executeClearCredential(
                        credential = Credential(credentialData),
                        lock = currentType.lock,
                        transportMode = currentType.transportMode
                    )
                    if (result is AuResult.Failure) {
                        return AuResult.Failure(result.error)
                    }
                }
                return AuResult.Success(true)
            }
            else -> {
                val error = IllegalArgumentException("The pre execute type must be ExecutorType.LoadIntentCommit.Credential")
                logger.error(error.message)
                return AuResult.Failure(error)
            }
        }
    }

    /**
     * Returns the first entry that matches user id, state, FINGER type and slot all at once, or
     * null for a null or empty list or no match. For example, with user "a" and slot 2, an entry
     * for user "a" at slot 3 is skipped.
     */
    fun findCredential(
        credentials: List<Credential>?,
        aimState: EntryCodeState,
        otherUserId: String,
        credentialSlot: Int
    ): Credential? {
        if (credentials == null || credentials.isEmpty()) return null
        for (item in credentials) {
            if (item.user.userId == otherUserId &&
                item.state == aimState &&
                item.type == CredentialType.FINGER &&
                item.slot == credentialSlot
            ) return item
        }
        return null
    }

    @VisibleForTesting
    override suspend fun executorDeleteBle(currentType: ExecutorType.DeleteCommit<out Credential>): AuResult<Boolean> {
        return try {
            // Throwable is caught, so any error from the lock command, including coroutine
            // cancellation while awaiting, comes back as a Failure instead of propagating.
            val result = currentType.lock.sendUnregisterCredential(
                1,
                currentType.innerCredential.slot
            ).await()
            AuResult.Success(result)
        } catch (e: Throwable) {
            logger.error("Load command to lock fail ${e.message}")
            AuResult.Failure(e)
        }
    }

    @VisibleForTesting
    override suspend fun executorDeleteCommitAPI(currentType: ExecutorType.DeleteCommit<out Credential>): AuResult<Boolean> {
        val credentialSlot = currentType.innerCredential.slot
        val otherUserID = currentType.innerCredential.user.userId
        // DELETE[1] is the commit half of the delete pair and runs after the intent sent by
        // executorDeleteIntentAPI.
        val result = apiClient.putCredentialForUserMulti(
            CredentialInput(
                currentType.innerCredential.lockID,
                otherUserID,
                CredentialType.FINGER,
                credentialSlot,
                CredentialCommandPair.DELETE[1].intention.toString(),
                CredentialCommandPair.DELETE[1].command.toString(),
                hideActivityLog = currentType.hideActivityLog
            )
        )
        return when (result) {
            is AuResult.Success -> {
                val loadedCredential = findCredential(
                    result.value[EntryCodeState.LOADED],
                    EntryCodeState.LOADED,
                    otherUserID,
                    credentialSlot
                )
                val deletingCredential = findCredential(
                    result.value[EntryCodeState.DELETING],
                    EntryCodeState.DELETING,
                    otherUserID,
                    credentialSlot
                )

                // Deletion counts as done only when the slot is in neither the LOADED nor the
                // DELETING list; if either still holds it, a Failure is returned so the delete can
                // be tried again.
                if (loadedCredential == null && deletingCredential == null) {
                    AuResult.Success(true)
                } else {
                    val message = "Call api success ,but can not find the result still at loaded list or deleting list ,we need try again"
                    logger.error(message)
                    AuResult.Failure(Error(message))
                }
            }
            is AuResult.Failure -> {
                logger.error("Call api got error ${result.error.message}")
                AuResult.Failure(result.error)
            }
        }
    }

    @VisibleForTesting
    override suspend fun executorDeleteIntentAPI(currentType: ExecutorType.DeleteIntentCommit<out Credential>):
        AuResult<Credential> {
        val credentialSlot = currentType.innerCredential.slot
        val otherUserID = currentType.innerCredential.user.userId
        // DELETE[0] records the delete intent; success needs the server to list this user and slot
        // as DELETING, and the server's copy is returned.
        val result = apiClient.putCredentialForUserMulti(
            CredentialInput(
                currentType.innerCredential.lockID,
                otherUserID,
                CredentialType.FINGER,
                credentialSlot,
                CredentialCommandPair.DELETE[0].intention.toString(),
                CredentialCommandPair.DELETE[0].command.toString(),
                hideActivityLog = currentType.hideActivityLog
            )
        )
        return when (result) {
            is AuResult.Success -> {
                findCredential(
                    result.value[EntryCodeState.DELETING],
                    EntryCodeState.DELETING,
                    otherUserID,
                    credentialSlot
                )?.let {
                    AuResult.Success(it)
                } ?: run {
                    val message = "Call api success ,but can not find the result at right list"
                    logger.error(message)
                    AuResult.Failure(Error(message))
                }
            }
            is AuResult.Failure -> {
                logger.error("Call api got error ${result.error.message}")
                AuResult.Failure(result.error)
            }
        }
    }

    @VisibleForTesting
    override suspend fun executorLoadBle(currentType: ExecutorType.LoadCommit<out Credential>): AuResult<Boolean> {
        // Only the Credential subtype carries the lock needed to send the command.
        if (currentType !is ExecutorType.LoadCommit.Credential) {
            val error = IllegalArgumentException(" the pre execute type must be ExecutorType.LoadCommit.Credential ")
            return AuResult.Failure(error)
        }
        // The command is created outside the try, so only errors raised while awaiting it are
        // turned into a Failure.
        val command = currentType.lock.sendRegisterCredential(
            currentType.innerCredential.slot,
            1,
            0,
            null
        )
        return try {
            val result = command.await()
            AuResult.Success(result)
        } catch (e: Throwable) {
            logger.error("Load command to lock fail ${e.message}")
            AuResult.Failure(e)
        }
    }

    @VisibleForTesting
    override suspend fun executorLoadCommitAPI(currentType: ExecutorType.LoadCommit<out Credential>):
        AuResult<Credential> {
        val credentialSlot = currentType.innerCredential.slot
        val otherUserID = currentType.innerCredential.user.userId
        // LOAD[1] commits the load after the lock has registered the slot; unlike the delete calls
        // it passes supportMultiCredential and not hideActivityLog.
        val result = apiClient.putCredentialForUserMulti(
            CredentialInput(
                currentType.innerCredential.lockID,
                otherUserID,
                CredentialType.FINGER,
                credentialSlot,
                CredentialCommandPair.LOAD[1].intention.toString(),
                CredentialCommandPair.LOAD[1].command.toString(),
                supportMultiCredential = currentType.supportMultiCredential
            )
        )
        return when (result) {
            is AuResult.Success -> {
                // The load is confirmed only if the returned LOADED list holds this user and slot.
                findCredential(
                    result.value[EntryCodeState.LOADED],
                    EntryCodeState.LOADED,
                    otherUserID,
                    credentialSlot
                )?.let {
                    AuResult.Success(it)
                } ?: run {
                    val message = "Call api success ,but can not find the result at right list"
                    logger.error(message)
                    AuResult.Failure(Error(message))
                }
            }
            is AuResult.Failure -> {
                logger.error("Call api got error ${result.error.message}")
                AuResult.Failure(result.error)
            }
        }
    }

    @VisibleForTesting
    override suspend fun executorLoadIntentAPI(
        currentType: ExecutorType.LoadIntentCommit<out Credential>,
        slot: Int,
        otherUserId: String
    ): AuResult<Credential> {
        // The slot and user id come from the parameters, filled from getSlotAndUserId, not from an
        // inner credential, because no credential exists before the intent.
        if (currentType !is ExecutorType.LoadIntentCommit.Credential) {
            val error = IllegalArgumentException(
                "The pre execute type must be " +
                    "ExecutorType.LoadIntentCommit.Credential"
            )
            logger.error(error.message)
            return AuResult.Failure(error)
        }
        val result = apiClient.putCredentialForUserMulti(
            CredentialInput(
                currentType.lock.id,
                otherUserId,
                CredentialType.FINGER,
                slot,
                CredentialCommandPair.LOAD[0].intention.toString(),
                CredentialCommandPair.LOAD[0].command.toString(),
                supportMultiCredential = currentType.supportMultiCredential
            )
        )
        return when (result) {
            is AuResult.Success -> {
                // A successful intent leaves the record in CREATED, the same state
                // clearCredentialBeforeLoadIntent treats as stuck if the load never completes.
                findCredential(
                    result.value[EntryCodeState.CREATED],
                    EntryCodeState.CREATED,
                    otherUserId,
                    slot
                )?.let {
                    AuResult.Success(it)
                } ?: run {
                    val message = "Call api success ,but can not find the result at right list"
                    logger.error(message)
                    AuResult.Failure(Error(message))
                }
            }
            is AuResult.Failure -> {
                logger.error("Got error ${result.error.message} when call API")
                AuResult.Failure(result.error)
            }
        }
    }

    @VisibleForTesting
    override suspend fun getSlotAndUserId(currentType: ExecutorType.LoadIntentCommit<out Credential>):
        AuResult<Pair<Int, String>> {
        when (currentType) {
            is ExecutorType.LoadIntentCommit.Credential -> {
                // In invite mode the server creates an unverified user and returns both its slot
                // and its user id; otherwise the slot is requested for the current user and that
                // user's id is paired with it.
                if (currentType.isInvite) {
                    val result = apiClient.createUnverifiedUsersForCredential(
                        CredentialType.FINGER,
                        currentType.user,
                        currentType.lock.id
                    )
                    return when (result) {
                        is AuResult.Success -> {
                            logger.debug("isInvite (credential only user), get slot and userID success")
                            AuResult.Success(Pair(result.value.slot, result.value.userId))
                        }
                        is AuResult.Failure -> {
                            logger.error("isInvite (credential only user), got slot and user id fail")
                            AuResult.Failure(result.error)
                        }
                    }
                } else {
                    val result = apiClient.getCredentialSlotForUser(
                        currentType.lock.id,
                        currentType.user.userID,
                        CredentialType.FINGER,
                        currentType.supportMultiCredential
                    )
                    return when (result) {
                        is AuResult.Success -> {
                            logger.debug("not the invite mode (master/owner/guest), got the slot success")
                            AuResult.Success(
                                Pair(
                                    result.value.slot,
                                    currentType.user.userID
                                )
                            )
                        }
                        is AuResult.Failure -> {
                            logger.error("not the invite mode (master/owner/guest), got the slot fail")
                            AuResult.Failure(result.error)
                        }
                    }
                }
            }
            else -> {
                val error = IllegalArgumentException("The pre execute type must be ExecutorType.LoadIntentCommit.Credential")
                logger.error(error.message)
                return AuResult.Failure(error)
            }
        }
    }

    @VisibleForTesting
    override suspend fun requestBridgeDeleteSync(currentType: ExecutorType.DeleteCommit<out Credential>): AuResult<SyncRequestResult> {
        // A null result, an empty response and an error response all become the same Failure; only
        // a success response carries a SyncRequestResult body.
        return when (val result = apiClient.syncRemoteCredentials(currentType.lock.id)) {
            null, is ApiEmptyResponse, is ApiErrorResponse -> {
                val message = "remote sync request fail"
                logger.error(message)
                AuResult.Failure(Error(message))
            }
            is ApiSuccessResponse -> {
                AuResult.Success(result.body)
            }
        }
    }

    @VisibleForTesting
    override suspend fun requestBridgeLoadSync(currentType: ExecutorType.LoadCommit<out Credential>): AuResult<SyncRequestResult> {
        // Always fails, since fingerprint loads are only run over Bluetooth, as onlySupportBleLoad
        // states.
        val message = "we can't load a fingerprint by remote bridge, you must have wrong transport here"
        logger.error(message)
        return AuResult.Failure(Error(message))
    }

    /**
     * Returning true marks that loading this credential type needs a Bluetooth link to the lock.
     */
    override fun onlySupportBleLoad(): Boolean {
        return true
    }

    companion object {
        private val logger: Logger =
            LoggerFactory.getLogger(FingerprintCoreExecutor::class.java)
        /**
         * Gives outside code read access to the private logger.
         */
        val LOG: Logger
            get() = logger
    }
}
