/*
 * Runs the schedule-credential steps of a CoreExecutor by calling the remote schedule-settings API
 * through apiClient and, for loads only, sending the schedule to the lock over BLE. Each put call
 * builds a CredentialScheduleInput whose action and state come from index 0 (intent) or index 1
 * (commit) of the LOAD or DELETE command pair. The returned credential is accepted only if
 * findMatchingCredential confirms the expected user and EntryCodeState, and the caller's slot is
 * then written onto it. Deleting over BLE is a no-op, and both bridge syncs call the same
 * lock-wide settings sync.
 */
package com.bradalia.luna.system.credential.core

import android.text.TextUtils

import androidx.annotation.VisibleForTesting

import com.bradalia.luna.Injector
import com.bradalia.luna.model.SyncRequestResult
import com.bradalia.luna.model.credential.schedule.CredentialScheduleInput
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.system.credential.CredentialCommandPair
import com.bradalia.luna.utils.AuResult
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiSuccessResponse

import kotlinx.coroutines.rx2.await

/**
 * Every override takes its credential as ScheduleCredential and wraps its outcome in AuResult
 * instead of throwing, except where a cast or library call throws outside a try.
 */
class ScheduleCoreExecutor(executorType: ExecutorType<ScheduleCredential>) : CoreExecutor<ScheduleCredential>(executorType) {

    /**
     * Injector fills this executor's injected members when the object is built, so they are set
     * before any method below runs.
     */
    init {
        Injector.get().inject(this)
    }

    /**
     * Returns false on every call, so this executor does not declare loading as BLE-only.
     */
    override fun onlySupportBleLoad() = false

    /**
     * query user schedule credential if exist remote api delete them
     */
    @VisibleForTesting
    override suspend fun clearCredentialBeforeLoadIntent(currentType: ExecutorType.LoadIntentCommit<out ScheduleCredential>): AuResult<Boolean> {
        // Only the Schedule subtype is smart-cast to give lock.id, userId and transportMode, which
        // the query and delete below read; any other subtype fails before any API call.
        if (currentType !is ExecutorType.LoadIntentCommit.Schedule) {
            LOG.error("The pre execute type must be ExecutorType.LoadIntentCommit.Schedule")
            return AuResult.Failure(IllegalArgumentException("The pre execute type must be ExecutorType.LoadIntentCommit.Schedule"))
        }

        // The return inside also leaves the whole function, so the when below decides the result
        // directly.
        apiClient.getUserCredentialScheduleSettings(currentType.lock.id, currentType.userId).also {
            return when (it) {
                is AuResult.Failure -> {
                    // NoSuchElementException is read as "nothing stored yet", which allows
                    // creation; any other error is replaced by OTHER_ERROR and its original cause
                    // is not kept.
                    if (it.error is NoSuchElementException) {
                        LOG.debug("No credential schedule setting, we can create new one")
                        AuResult.Success(true)
                    } else {
                        LOG.error("query the api got error")
                        AuResult.Failure(CredentialExecutorException(CredentialExecutorException.CredentialExecutorError.OTHER_ERROR, "query the api got error"))
                    }
                }
                is AuResult.Success -> {
                    val scheduleCredential = it.value
                    // A setting with both lockID and userID empty counts as absent; if either one
                    // is set, for example userID "u1" with an empty lockID, the stored setting is
                    // deleted first.
                    if (TextUtils.isEmpty(scheduleCredential.lockID) && TextUtils.isEmpty(scheduleCredential.userID)) {
                        AuResult.Success(true)
                    } else {
                        LOG.debug("Have credential schedule setting, delete it then we can create new one")
                        LOG.debug("Delete this user credential schedule setting")
                        // The delete result from executeClearCredential becomes this method's
                        // result, so a failed delete stops the new load.
                        return executeClearCredential(
                            scheduleCredential,
                            currentType.lock,
                            currentType.transportMode
                        )
                    }
                }
            }
        }
    }


    /**
     * A null, empty or error response all give the same generic Failure; only ApiSuccessResponse
     * passes its body on.
     */
    suspend fun syncCredentialSettings(lockId: String): AuResult<SyncRequestResult> {
        return when (val result = apiClient.syncRemoteCredentialSettings(lockId)) {
            null, is ApiEmptyResponse, is ApiErrorResponse -> AuResult.Failure(Error("remote sync request fail")).also {
                LOG.error(it.error.message)
            }
            is ApiSuccessResponse -> AuResult.Success(result.body)
        }
    }

    /**
     * Returns the given credential unchanged only when both the user and the state match, e.g.
     * userID "u1" with state LOADED against ("u1", LOADED) returns it, while ("u1", CREATED)
     * returns null.
     */
    fun findMatchingCredential(
        credential: ScheduleCredential,
        aimState: EntryCodeState,
        otherUserId: String
    ): ScheduleCredential? {

        return if (credential.userID == otherUserId &&
            credential.state == aimState
        ) credential else null
    }

    /**
     * Deletion never touches the lock over BLE and always reports success, so the delete flow
     * depends only on the API calls.
     */
    @VisibleForTesting
    override suspend fun executorDeleteBle(currentType: ExecutorType.DeleteCommit<out ScheduleCredential>): AuResult<Boolean> {
        //The schedule type does not delete the credential over BLE
        return AuResult.Success(true)
    }

    @VisibleForTesting
    override suspend fun executorDeleteCommitAPI(currentType: ExecutorType.DeleteCommit<out ScheduleCredential>): AuResult<Boolean> {
        // The delete commit takes the lock id from the credential's own lockID, whereas the load
        // commit uses currentType.lock.id.
        val credential = currentType.innerCredential as ScheduleCredential
        return apiClient.deleteCredentialScheduleSettings(
            CredentialScheduleInput(
                lockId = credential.lockID,
                otherUserID = credential.userID,
                action = CredentialCommandPair.DELETE[1].intention.toString(),
                state = CredentialCommandPair.DELETE[1].command.toString(),
                credentialSchedule = credential.schedule
            )
        )

    }

    @VisibleForTesting
    override suspend fun executorDeleteIntentAPI(currentType: ExecutorType.DeleteIntentCommit<out ScheduleCredential>): AuResult<ScheduleCredential> {
        // The delete intent uses index 0 of DELETE and expects the server's answer to show this
        // user in DELETING state.
        val credential = currentType.innerCredential as ScheduleCredential
        CredentialScheduleInput(
            lockId = credential.lockID,
            otherUserID = credential.userID,
            action = CredentialCommandPair.DELETE[0].intention.toString(),
            state = CredentialCommandPair.DELETE[0].command.toString(),
            credentialSchedule = credential.schedule
        ).also { it ->
            return when (val result = apiClient.putCredentialScheduleSettings(it)) {
                is AuResult.Success -> {
                    //Get the delete operation of results
                    when (val matchingCredential = findMatchingCredential(
                        result.value,
                        EntryCodeState.DELETING,
                        credential.userID
                    )) {
                        // A successful call whose answer has the wrong user or state is still
                        // turned into a Failure.
                        null -> AuResult.Failure(Error("call api success ,but can not find the result at right list"))
                        else -> {
                            // The slot on the returned object is overwritten with the local
                            // credential's slot, so later steps keep the slot the caller chose.
                            matchingCredential.slot = credential.slot
                            AuResult.Success(matchingCredential)
                        }
                    }.also {
                        if (it is AuResult.Failure) {
                            LOG.error("call api success ,but can not find the result at right list")
                        }
                    }
                }
                is AuResult.Failure -> {
                    LOG.error("Got error when we call API ${result.error.message}")
                    // The API failure is passed on unchanged, keeping its original error.
                    result
                }
            }
        }
    }

    @VisibleForTesting
    override suspend fun executorLoadBle(currentType: ExecutorType.LoadCommit<out ScheduleCredential>): AuResult<Boolean> {
        return try {
            // sendSchedule gives an Rx result that await suspends on; any Throwable, whether from
            // the lock or from awaiting, becomes a Failure instead of escaping.
            val credential = currentType.innerCredential as ScheduleCredential
            AuResult.Success(
                currentType.lock.sendSchedule(
                    credential.slot, credential.schedule
                ).await()
            )
        } catch (e: Throwable) {
            LOG.error("got error when we load schedule to Lock ${e.message}")
            AuResult.Failure(e)
        }
    }

    @VisibleForTesting
    override suspend fun executorLoadCommitAPI(currentType: ExecutorType.LoadCommit<out ScheduleCredential>): AuResult<ScheduleCredential> {
        // The load commit uses index 1 of LOAD and expects the answer to show LOADED for this
        // user.
        val scheduleCredential = currentType.innerCredential as ScheduleCredential
        CredentialScheduleInput(
            lockId = currentType.lock.id,
            otherUserID = scheduleCredential.userID,
            action = CredentialCommandPair.LOAD[1].intention.toString(),
            state = CredentialCommandPair.LOAD[1].command.toString(),
            credentialSchedule = scheduleCredential.schedule
        ).also { it ->
            return when (val result = apiClient.putCredentialScheduleSettings(it)) {
                is AuResult.Success -> {
                    //Get the load operation of results
                    when (val matchingCredential = findMatchingCredential(
                        result.value,
                        EntryCodeState.LOADED, scheduleCredential.userID
                    )) {
                        null -> AuResult.Failure(Error("call api success ,but can not find the result at right list"))
                        else -> {
                            // The slot from the committed credential is carried over onto the
                            // returned copy, as in the delete intent.
                            matchingCredential.slot = scheduleCredential.slot
                            AuResult.Success(matchingCredential)
                        }
                    }.also {
                        if (it is AuResult.Failure) {
                            LOG.error("call api success ,but can not find the result at right list")
                        }
                    }
                }
                is AuResult.Failure -> {
                    LOG.error("Got error when we call API ${result.error.message}")
                    result
                }
            }
        }
    }

    @VisibleForTesting
    override suspend fun executorLoadIntentAPI(
        currentType: ExecutorType.LoadIntentCommit<out ScheduleCredential>,
        slot: Int,
        otherUserId: String
    ): AuResult<ScheduleCredential> {

        // The schedule to send is read from the Schedule subtype, so other LoadIntentCommit types
        // are rejected before any API call.
        if (currentType !is ExecutorType.LoadIntentCommit.Schedule) {
            LOG.error("The pre execute type must be ExecutorType.LoadIntentCommit.Schedule")
            return AuResult.Failure(IllegalArgumentException("The pre execute type must be ExecutorType.LoadIntentCommit.Schedule"))
        }

        // The load intent uses index 0 of LOAD and the otherUserId passed in, and expects a
        // CREATED entry for that user.
        CredentialScheduleInput(
            lockId = currentType.lock.id,
            otherUserID = otherUserId,
            action = CredentialCommandPair.LOAD[0].intention.toString(),
            state = CredentialCommandPair.LOAD[0].command.toString(),
            credentialSchedule = currentType.schedule
        ).also { it ->
            return when (val result = apiClient.putCredentialScheduleSettings(it)) {
                is AuResult.Success -> {
                    //Get the load operation of results
                    when (val matchingCredential = findMatchingCredential(
                        result.value,
                        EntryCodeState.CREATED, otherUserId
                    )) {
                        null -> AuResult.Failure(Error("call api success, but can not find the result at right list"))
                        else -> {
                            // The slot comes from the argument, for example the value returned by
                            // getSlotAndUserId, since the answer from the API is not used for it.
                            matchingCredential.slot = slot
                            AuResult.Success(matchingCredential)
                        }
                    }.also {
                        if (it is AuResult.Failure) {
                            LOG.error("call api success, but can not find the result at right list")
                        }
                    }
                }
                is AuResult.Failure -> {
                    LOG.error("Got error when we call API ${result.error.message}")
                    result
                }
            }
        }
    }

    @VisibleForTesting
    override suspend fun getSlotAndUserId(currentType: ExecutorType.LoadIntentCommit<out ScheduleCredential>): AuResult<Pair<Int, String>> {
        // Slot and user id are read straight from the Schedule subtype; no lookup on the lock or
        // the server takes place.
        if (currentType is ExecutorType.LoadIntentCommit.Schedule) {
            return AuResult.Success(Pair(currentType.slot, currentType.userId))
        } else {
            LOG.error("The pre execute type must be ExecutorType.LoadIntentCommit.Schedule")
            return AuResult.Failure(IllegalArgumentException("The pre execute type must be ExecutorType.LoadIntentCommit.Schedule"))
        }
    }

    /**
     * Delete and load both trigger the same sync of all credential settings for the lock id,
     * without any per-credential data.
     */
    @VisibleForTesting
    override suspend fun requestBridgeDeleteSync(currentType: ExecutorType.DeleteCommit<out ScheduleCredential>) = syncCredentialSettings(currentType.lock.id)
    @VisibleForTesting
    override suspend fun requestBridgeLoadSync(currentType: ExecutorType.LoadCommit<out ScheduleCredential>) = syncCredentialSettings(currentType.lock.id)
}
