/*
 * Carries out the RFID-specific steps of loading and deleting a lock credential. These steps are
 * overrides of CoreExecutor that combine server calls through apiClient with Bluetooth commands
 * sent through the lock object. Intent calls use entry 0 of the LOAD or DELETE command pair, and
 * commit calls use entry 1. The returned lists are then searched for the user's RF credential in
 * the expected state. A load records the intent (expects CREATED), registers the card on the lock,
 * then commits (expects LOADED). A delete records the intent (expects DELETING), unregisters by
 * BLE or asks the server to sync, then commits (expects the credential in neither LOADED nor
 * DELETING).
 */
package com.bradalia.luna.system.credential.core

import androidx.annotation.VisibleForTesting
import com.bradalia.luna.Injector
import com.bradalia.luna.model.SyncRequestResult
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialInput
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.system.credential.CredentialCommandPair
import com.bradalia.luna.utils.AuResult
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiSuccessResponse
import kotlinx.coroutines.rx2.await
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Each override that reads RFID-only fields first checks for the RFID subtype of its argument. A
 * mismatch comes back as an AuResult.Failure wrapping IllegalArgumentException rather than being
 * thrown.
 */
class RFIDCoreExecutor(executorType: ExecutorType<Credential>) : CoreExecutor<Credential>(executorType) {
    @VisibleForTesting
    override suspend fun clearCredentialBeforeLoadIntent(currentType: ExecutorType.LoadIntentCommit<out Credential>): AuResult<Boolean> {
        // Only the RFID subtype carries isInvite, cachedUnverifiedUserId, user and codeWrapper, so
        // any other LoadIntentCommit is rejected here.
        if (currentType !is ExecutorType.LoadIntentCommit.RFID) {
            LOG.error("The pre execute type must be ExecutorType.LoadIntentCommit.RFID")
            return AuResult.Failure(IllegalArgumentException("The pre execute type must be ExecutorType.LoadIntentCommit.RFID"))
        }
        // In invite mode the lookup uses the cached unverified user id. With no cached id there is
        // nothing to look up. Otherwise updateCredential(lockId) completes before the lookup for
        // the current user's RF credential.
        val credential =
            if (currentType.isInvite) {
                if (currentType.cachedUnverifiedUserId == null) {
                    null
                } else {
                    credentialRepository.getCredentialByLockAndUserId(currentType.lock.id, currentType.cachedUnverifiedUserId!!, CredentialType.RF)
                }
            } else {
                val lockId = currentType.lock.id
                credentialRepository.updateCredential(lockId)
                credentialRepository.getCredentialByLockAndUserId(lockId, currentType.user.userID, CredentialType.RF)
            }?.let { Credential(it) }
        // When no existing RF credential is found, the result is Success(true), so an empty slot
        // counts as already cleared. Otherwise the result of executeClearCredential is returned
        // unchanged.
        return credential?.let { executeClearCredential(it, currentType.lock, currentType.transportMode) } ?: AuResult.Success(true)
    }

    // Finds the given user's RF credential in the given state.
    fun findRfCredential(
        credentials: List<Credential>?,
        aimState: EntryCodeState,
        otherUserId: String,
    ): Credential? {
        // A null or empty list gives null. With several matches, the first one in list order is
        // returned; user id, state and type must all match.
        return if (credentials.isNullOrEmpty()) {
            null
        } else {
            credentials.firstOrNull {
                it.user.userId == otherUserId && it.state == aimState && it.type == CredentialType.RF
            }
        }
    }

    @VisibleForTesting
    override suspend fun executorDeleteBle(currentType: ExecutorType.DeleteCommit<out Credential>): AuResult<Boolean> {
        return try {
            // await() suspends on the Rx result of the unregister command. Any Throwable it raises
            // becomes an AuResult.Failure instead of propagating.
            AuResult.Success(
                currentType.lock.sendUnregisterCredential(
                    0,
                    currentType.innerCredential.slot,
                ).await(),
            )
        } catch (error: Throwable) {
            LOG.error("Got error when sending command to lock ${error.message}")
            AuResult.Failure(error)
        }
    }

    @VisibleForTesting
    override suspend fun executorDeleteCommitAPI(currentType: ExecutorType.DeleteCommit<out Credential>): AuResult<Boolean> {
        val userId = currentType.innerCredential.user.userId
        // Commit step of a delete: reports entry 1 of DELETE for the credential's lock, user and
        // slot, keeping its hasRFID2FACode flag.
        val apiResult =
            apiClient.putCredentialForUser(
                CredentialInput(
                    lockId = currentType.innerCredential.lockID,
                    otherUserID = userId,
                    type = CredentialType.RF,
                    slot = currentType.innerCredential.slot,
                    action = CredentialCommandPair.DELETE[1].intention.toString(),
                    state = CredentialCommandPair.DELETE[1].command.toString(),
                    hasRFID2FACode = currentType.innerCredential.hasRFID2FACode,
                    hideActivityLog = currentType.hideActivityLog,
                ),
            )
        return when (apiResult) {
            is AuResult.Failure -> {
                LOG.error("Call api got error ${apiResult.error.message}")
                apiResult
            }

            is AuResult.Success -> {
                val loadedCredential =
                    findRfCredential(
                        apiResult.value[EntryCodeState.LOADED],
                        EntryCodeState.LOADED,
                        userId,
                    )
                val deletingCredential =
                    findRfCredential(
                        apiResult.value[EntryCodeState.DELETING],
                        EntryCodeState.DELETING,
                        userId,
                    )
                // The delete counts as done only when the user's RF credential is missing from
                // both returned lists. For example, if the server still lists it under DELETING,
                // the result is a Failure asking for a retry.
                if (loadedCredential == null && deletingCredential == null) {
                    AuResult.Success(true)
                } else {
                    LOG.error("Call api success ,but can not find the result still at loaded list or deleting list ,we need try again")
                    AuResult.Failure(Error("Call api success ,but can not find the result still at loaded list or deleting list ,we need try again"))
                }
            }
        }
    }

    @VisibleForTesting
    override suspend fun executorDeleteIntentAPI(currentType: ExecutorType.DeleteIntentCommit<out Credential>): AuResult<Credential> {
        val userId = currentType.innerCredential.user.userId
        // Intent step of a delete: reports entry 0 of DELETE with the same lock, user, slot and
        // flags that the commit step sends later.
        val apiResult =
            apiClient.putCredentialForUser(
                CredentialInput(
                    lockId = currentType.innerCredential.lockID,
                    otherUserID = userId,
                    type = CredentialType.RF,
                    slot = currentType.innerCredential.slot,
                    action = CredentialCommandPair.DELETE[0].intention.toString(),
                    state = CredentialCommandPair.DELETE[0].command.toString(),
                    hasRFID2FACode = currentType.innerCredential.hasRFID2FACode,
                    hideActivityLog = currentType.hideActivityLog,
                ),
            )
        return when (apiResult) {
            is AuResult.Failure -> {
                LOG.error("Call api got error ${apiResult.error.message}")
                apiResult
            }

            is AuResult.Success -> {
                // The credential must now appear in the DELETING list. The server's copy is
                // returned, not the one passed in.
                val auCredential =
                    findRfCredential(
                        apiResult.value[EntryCodeState.DELETING],
                        EntryCodeState.DELETING,
                        userId,
                    )
                auCredential?.let {
                    AuResult.Success(it)
                } ?: run {
                    LOG.error("Call api success, but can not find the result at right list")
                    AuResult.Failure(Error("Call api success, but can not find the result at right list"))
                }
            }
        }
    }

    @VisibleForTesting
    override suspend fun executorLoadBle(currentType: ExecutorType.LoadCommit<out Credential>): AuResult<Boolean> {
        // The 2FA settings needed below live only in the RFID subtype's codeWrapper.
        if (currentType !is ExecutorType.LoadCommit.RFID) {
            LOG.error("The pre execute type must be ExecutorType.LoadCommit.RFID")
            return AuResult.Failure(IllegalArgumentException("The pre execute type must be ExecutorType.LoadCommit.RFID"))
        }
        // The code argument is passed only when enable2FACode is true, together with 1 in the
        // third argument. Without 2FA, the third argument is 0 and the code is null.
        val single =
            if (currentType.codeWrapper.enable2FACode) {
                currentType.lock.sendRegisterCredential(
                    currentType.innerCredential.slot,
                    0,
                    1,
                    currentType.codeWrapper.code,
                )
            } else {
                currentType.lock.sendRegisterCredential(
                    currentType.innerCredential.slot,
                    0,
                    0,
                    null,
                )
            }
        // Only the await sits inside the try. A Throwable raised while awaiting becomes an
        // AuResult.Failure.
        try {
            val result = single.await()
            return AuResult.Success(result)
        } catch (error: Throwable) {
            LOG.error("Got error when sending command to lock ${error.message}")
            return AuResult.Failure(error)
        }
    }

    @VisibleForTesting
    override suspend fun executorLoadCommitAPI(currentType: ExecutorType.LoadCommit<out Credential>): AuResult<Credential> {
        val userId = currentType.innerCredential.user.userId
        // Commit step of a load: reports entry 1 of LOAD for the credential's lock, user and slot.
        val apiResult =
            apiClient.putCredentialForUser(
                CredentialInput(
                    lockId = currentType.innerCredential.lockID,
                    otherUserID = userId,
                    type = CredentialType.RF,
                    slot = currentType.innerCredential.slot,
                    action = CredentialCommandPair.LOAD[1].intention.toString(),
                    state = CredentialCommandPair.LOAD[1].command.toString(),
                    hasRFID2FACode = currentType.innerCredential.hasRFID2FACode,
                ),
            )
        return when (apiResult) {
            is AuResult.Failure -> {
                LOG.error("Got error when we call API")
                apiResult
            }

            is AuResult.Success -> {
                // The load is confirmed only when the user's RF credential is back in the LOADED
                // list. That server copy becomes the result.
                val auCredential =
                    findRfCredential(
                        apiResult.value[EntryCodeState.LOADED],
                        EntryCodeState.LOADED,
                        userId,
                    )
                auCredential?.let {
                    AuResult.Success(it)
                } ?: run {
                    LOG.error("Call api success ,but can not find the result at right list")
                    AuResult.Failure(Error("Call api success ,but can not find the result at right list"))
                }
            }
        }
    }

    @VisibleForTesting
    override suspend fun executorLoadIntentAPI(
        currentType: ExecutorType.LoadIntentCommit<out Credential>,
        slot: Int,
        otherUserId: String,
    ): AuResult<Credential> {
        // This check returns a Failure without logging, unlike the other type checks.
        if (currentType !is ExecutorType.LoadIntentCommit.RFID) {
            return AuResult.Failure(IllegalArgumentException(" the pre execute type must be ExecutorType.LoadIntentCommit.RFID "))
        }
        // Intent step of a load. It takes the lock id from currentType, but the slot and user id
        // from the parameters, because no credential exists yet. hasRFID2FACode mirrors
        // codeWrapper.enable2FACode.
        val apiResult =
            apiClient.putCredentialForUser(
                CredentialInput(
                    lockId = currentType.lock.id,
                    otherUserID = otherUserId,
                    type = CredentialType.RF,
                    slot = slot,
                    action = CredentialCommandPair.LOAD[0].intention.toString(),
                    state = CredentialCommandPair.LOAD[0].command.toString(),
                    hasRFID2FACode = currentType.codeWrapper.enable2FACode,
                ),
            )
        return when (apiResult) {
            is AuResult.Failure -> {
                LOG.error("Call api got error ${apiResult.error.message}")
                apiResult
            }

            is AuResult.Success -> {
                // The new credential must show up in the CREATED list for otherUserId. Otherwise a
                // Failure is returned without logging.
                findRfCredential(
                    apiResult.value[EntryCodeState.CREATED],
                    EntryCodeState.CREATED,
                    otherUserId,
                )?.let { AuResult.Success(it) }
                    ?: run {
                        AuResult.Failure(Error("Call api success ,but can not find the result at right list "))
                    }
            }
        }
    }

    @VisibleForTesting
    override suspend fun getSlotAndUserId(currentType: ExecutorType.LoadIntentCommit<out Credential>): AuResult<Pair<Int, String>> {
        if (currentType !is ExecutorType.LoadIntentCommit.RFID) {
            LOG.error("The pre execute type must be ExecutorType.LoadIntentCommit.RFID")
            return AuResult.Failure(IllegalArgumentException("The pre execute type must be ExecutorType.LoadIntentCommit.RFID"))
        }
        // Outside invite mode, the server is asked for a free RF slot for the signed-in user,
        // honouring supportMultiCredential, and that user's own id is paired with the slot. In
        // invite mode an unverified user is created, and both the slot and the user id come from
        // that response.
        return if (!currentType.isInvite) {
            when (
                val result =
                    apiClient.getCredentialSlotForUser(
                        currentType.lock.id,
                        currentType.user.userID,
                        CredentialType.RF,
                        currentType.supportMultiCredential,
                    )
            ) {
                is AuResult.Failure -> {
                    LOG.error("Not the invite mode , got the slot fail")
                    result
                }

                is AuResult.Success -> {
                    LOG.debug("Not the invite mode, got the slot success")
                    AuResult.Success(
                        Pair(result.value.slot, currentType.user.userID),
                    )
                }
            }
        } else {
            when (
                val result =
                    apiClient.createUnverifiedUsersForCredential(
                        credentialType = CredentialType.RF,
                        user = currentType.user,
                        lockId = currentType.lock.id,
                    )
            ) {
                is AuResult.Failure -> {
                    LOG.error("isInvite mode, got slot and user id fail")
                    result
                }

                is AuResult.Success -> {
                    LOG.debug("isInvite mode, get slot and userID success")
                    AuResult.Success(
                        Pair(result.value.slot, result.value.userId),
                    )
                }
            }
        }
    }

    @VisibleForTesting
    override suspend fun requestBridgeDeleteSync(currentType: ExecutorType.DeleteCommit<out Credential>): AuResult<SyncRequestResult> {
        // A null response, an empty response and an error response are all folded into one generic
        // Failure. The server's error details are not passed on.
        return when (val result = apiClient.syncRemoteCredentials(currentType.lock.id)) {
            null,
            is ApiEmptyResponse,
            is ApiErrorResponse,
            -> {
                LOG.error("remote sync request fail")
                AuResult.Failure(Error("remote sync request fail"))
            }

            is ApiSuccessResponse -> {
                AuResult.Success(result.body)
            }
        }
    }

    /**
     * Always fails. A bridge cannot load an RFID card, which matches onlySupportBleLoad returning
     * true.
     */
    @VisibleForTesting
    override suspend fun requestBridgeLoadSync(currentType: ExecutorType.LoadCommit<out Credential>): AuResult<SyncRequestResult> {
        // We can't load a RFID by remote bridge, you must have wrong transport here
        LOG.error("we can't load a RFID by remote bridge, you must have wrong transport here")
        return AuResult.Failure(Error("we can't load a RFID by remote bridge, you must have wrong transport here"))
    }

    /**
     * Always true for RFID, so loading is expected to go over BLE only.
     */
    override fun onlySupportBleLoad(): Boolean = true

    @VisibleForTesting
    override fun createLoadCommitExecutorType(
        credential: Credential,
        currentType: ExecutorType.LoadIntentCommit<out Credential>,
    ): AuResult<ExecutorType.LoadCommit<Credential>> {
        // The credential returned by the intent step is combined with the lock, transportMode and
        // codeWrapper of the intent. This way executorLoadBle later sees the same 2FA choice and
        // code.
        return if (currentType is ExecutorType.LoadIntentCommit.RFID) {
            AuResult.Success(
                ExecutorType.LoadCommit.RFID(
                    credential,
                    currentType.lock,
                    currentType.transportMode,
                    currentType.codeWrapper,
                ),
            )
        } else {
            LOG.error("CurrentType no match the ExecutorType.LoadIntentCommit.RFID")
            AuResult.Failure(IllegalArgumentException(" the pre execute type must be ExecutorType.LoadIntentCommit.RFID "))
        }
    }

    /**
     * Holds the 2FA choice for an RFID load. enable2FACode decides whether code is sent in the
     * register command, and it is also reported as hasRFID2FACode in the intent call. Both fields
     * are mutable.
     */
    data class CodeWrapper(
        var enable2FACode: Boolean,
        var code: String?,
    )

    /**
     * Injector performs member injection on every instance as part of construction.
     */
    init {
        Injector.get().inject(this)
    }

    companion object {
        /**
         * One logger is shared by all instances, and each failure path above logs through it
         * before returning.
         */
        val LOG: Logger = LoggerFactory.getLogger(RFIDCoreExecutor::class.java)
    }
}
