/*
 * Runs credential executors (RFID, fingerprint, per-user schedule) against one lock, then
 * reconciles pending credential changes for that lock. Public entry points run an executor or a
 * list of executors, then trigger a follow-up sync for the matching credential kind with errors
 * skipped. Each sync first resolves the requested transport through chooseTransportModeForLock. It
 * then either commits changes one by one over BLE or asks the API to sync through the bridge. The
 * injected repositories and API client are filled in by the constructor and are used by every sync
 * path; the Rx wrappers only adapt the suspend calls to Single.
 */
package com.bradalia.luna.system.credential

import com.bradalia.luna.Injector
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.CredentialSyncDataChannel
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.TransportMode
import com.bradalia.luna.model.credential.root.CredentialRoot
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.repository.BridgeRepository
import com.bradalia.luna.model.repository.CredentialRepository
import com.bradalia.luna.network.dataStream.RxDataStreamMediator
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.system.credential.core.CoreExecutor
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor
import com.bradalia.luna.utils.AuResult
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiSuccessResponse
import io.reactivex.Single
import javax.inject.Inject
import kotlinx.coroutines.rx2.rxSingle
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Bound to a single lock for its whole lifetime: every repository query, API call and executor
 * built here uses this lock or its id.
 */
class ExecutorManager(private val lock: Lock) {

    init {
        // The injected fields below are lateinit, so injection must run here before any method
        // touches them; reading one before injection throws UninitializedPropertyAccessException.
        Injector.get().inject(this)
    }

    @Inject
    lateinit var bridgeRepository: BridgeRepository

    @Inject
    lateinit var credentialRepository: CredentialRepository
    
    @Inject
    lateinit var mApiClient: AugustAPIClientWrapper

    @Inject
    lateinit var dataStream: RxDataStreamMediator

    ///////////////////////////////////////////////////////////////////////////////////////////
    //
    //   Companion
    //
    ///////////////////////////////////////////////////////////////////////////////////////////

    companion object {

        /**
         * Shared by the companion helpers and the instance methods.
         */
        val LOG: Logger =
            LoggerFactory.getLogger(ExecutorManager::class.java.simpleName)

        /**
         * Returns true only when the lock has a bridge, the online query succeeds and reports it
         * online, and the remote lock status query succeeds with a known state; every other
         * outcome, including any failed query, yields false so callers fall back to BLE.
         */
        private suspend fun canUseBridge(lock: Lock, bridgeRepo: BridgeRepository): Boolean {
            val bridge: Bridge? = lock.bridge
            if (bridge == null) {
                LOG.debug("no bridge, use the Transport Ble")
                return false
            } else {
                LOG.debug("have bridge, start choosing transport mode")
                val remoteBridgeOnlineResult = bridgeRepo.isBridgeOnlineSuspend(bridge.id)
                when (remoteBridgeOnlineResult) {
                    is AuResult.Success -> {
                        val bridgeOnline = remoteBridgeOnlineResult.value
                        // The status query runs even when bridgeOnline is false; in that case the
                        // && below still makes the result false whatever the status says.
                        val remoteLockStatusResult = bridgeRepo.getRemoteLockStatus(lock)
                        return when (remoteLockStatusResult) {
                            is AuResult.Success -> {
                                bridgeOnline && remoteLockStatusResult.value.hasKnownState()
                            }
                            is AuResult.Failure -> {
                                LOG.debug(
                                    "error to got remote bridge, error ${remoteLockStatusResult.error.message}, we can't use the Transport Bridge "
                                )
                                false
                            }
                        }
                    }
                    is AuResult.Failure -> {
                        LOG.debug(
                            "error to got remote bridge, error ${remoteBridgeOnlineResult.error.message}, we can't use the Transport Bridge "
                        )
                        return false
                    }
                }
            }
        }

        /**
         * The result is never AutoChoose: WeakReferenceBleAgent and Ble pass through unchanged,
         * while AutoChoose and Bridge are both resolved by canUseBridge. A Bridge request can
         * therefore be downgraded to Ble, for example when the bridge is offline.
         */
        suspend fun chooseTransportModeForLock(
            lock: Lock,
            bridgeRepo: BridgeRepository,
            requestTransport: TransportMode
        ): TransportMode {
            return when (requestTransport) {
                is TransportMode.WeakReferenceBleAgent, is TransportMode.Normal.Ble -> {
                    // the WeakReferenceBleAgent or Ble mode, just return the request mode
                    LOG.debug("request TransportMode is $requestTransport, finally we use the TransportMode $requestTransport")
                    requestTransport
                }
                is TransportMode.AutoChoose -> {
                    val finalTransport: TransportMode =
                        if (
                            canUseBridge(
                                lock,
                                bridgeRepo
                            )
                        )
                            // The managedLockConnection of the request is carried into the chosen
                            // mode, so both outcomes keep the same connection.
                            TransportMode.Normal.Bridge(requestTransport.managedLockConnection)
                        // if the lock can use the Bridge, then return Bridge mode
                        else
                            TransportMode.Normal.Ble(requestTransport.managedLockConnection)
                    // if the lock can't use the Bridge, then return Ble mode
                    LOG.debug("request TransportMode is $requestTransport, finally we use the TransportMode $finalTransport")
                    return finalTransport
                }
                is TransportMode.Normal.Bridge -> {
                    val finalTransport: TransportMode =
                        if (canUseBridge(lock, bridgeRepo)) TransportMode.Normal.Bridge(
                            requestTransport.managedLockConnection
                        ) else TransportMode.Normal.Ble(requestTransport.managedLockConnection)
                    LOG.debug("request TransportMode is $requestTransport, finally we use the TransportMode $finalTransport")
                    return finalTransport
                }
            }
        }
    }

    /**
     * Builds a DeleteCommit executor for one credential and runs it. Only RF and FINGER are
     * handled; any other type returns a Failure without contacting the lock.
     */
    private suspend fun executeSingle(
        lock: Lock,
        restoredCredential: Credential,
        transport: TransportMode,
        credentialType: CredentialType
    ): AuResult<Boolean> {
        return when (credentialType) {
            CredentialType.RF -> {
                RFIDCoreExecutor(
                    ExecutorType.DeleteCommit(
                        restoredCredential,
                        lock,
                        transport
                    )
                ).execute()
            }
            CredentialType.FINGER -> {
                FingerprintCoreExecutor(
                    ExecutorType.DeleteCommit(
                        restoredCredential,
                        lock,
                        transport
                    )
                ).execute()
            }
            else -> {
                AuResult.Failure(Error("the credential type $credentialType not support"))
            }
        }
    }

    /**
     * Finds this lock's stored credentials of the given type that are in DELETING state and pushes
     * those deletions. A null or empty list, or no DELETING entries, counts as success.
     */
    private suspend fun syncCredentials(
         transportMode: TransportMode,
         credentialType: CredentialType,
         skipSyncError: Boolean
     ): AuResult<Boolean> {
        val credentials = credentialRepository.getCredentialByLock(lock.id, credentialType)
        if (credentials.isNullOrEmpty()) {
            return AuResult.Success(true)
        }
        val toDelete = credentials.filter {
            it.state == EntryCodeState.DELETING
        }
        if (toDelete.isEmpty()) {
            LOG.info("No need sync")
            return AuResult.Success(true)
        }

        // Transport is resolved only after something is found to delete, so bridge status queries
        // are skipped when nothing is pending.
        val newTransportMode = chooseTransportModeForLock(lock, bridgeRepository, transportMode)

        return when (newTransportMode) {
            is TransportMode.Normal.Ble, TransportMode.WeakReferenceBleAgent -> {
                // Deletions run sequentially in repository order. Because forEach is inline, the
                // return below leaves syncCredentials itself. For example, with three deletions
                // where the second fails and skipSyncError is false, the second's Failure is
                // returned and the third is never attempted. With skipSyncError true, failures are
                // ignored and Success(true) results.
                toDelete.forEach { credential ->
                    val result = executeSingle(
                        lock = lock,
                        restoredCredential = credential,
                        transport = newTransportMode,
                        credentialType = credentialType
                    )
                    when {
                        result is AuResult.Failure && !skipSyncError -> {
                            return result
                        }
                    }
                }
                AuResult.Success(true)
            }
            is TransportMode.Normal.Bridge -> {
                when (val result = mApiClient.syncRemoteCredentials(lockId = lock.id)) {
                    is ApiSuccessResponse -> {
                        // Only the presence of numRecords is checked, not its value; a null count
                        // or any non-success response is reported as a sync failure.
                        val remoteCount = result.body.numRecords
                        if (remoteCount == null) {
                            LOG.error("remote sync fail")
                            return AuResult.Failure(Error("remote sync fail"))
                        }
                        AuResult.Success(true)
                    }
                    else -> {
                        LOG.error("remote sync fail")
                        return AuResult.Failure(Error("remote sync fail"))
                    }
                }
            }
            is TransportMode.AutoChoose -> {
                AuResult.Failure(Error("wrong transport mode, please check you logic here"))
            }
        }
    }

    suspend fun syncFingerprints(
        transportMode: TransportMode,
        skipSyncError: Boolean): AuResult<Boolean> {
        return syncCredentials(
            transportMode,
            CredentialType.FINGER,
            skipSyncError
        )
    }

    /**
     * Unlike the RFID and fingerprint paths, this does not check local state first, so it always
     * resolves transport. Over BLE it applies the server's schedule lists; over the bridge it asks
     * the server to sync remote settings.
     */
    suspend fun syncPerUserSchedules(
        transportMode: TransportMode,
        skipSyncError: Boolean): AuResult<Boolean> {
        val newTransportMode = chooseTransportModeForLock(lock, bridgeRepository, transportMode)

        return when (newTransportMode) {
            is TransportMode.Normal.Ble, TransportMode.WeakReferenceBleAgent -> {
                executePerUserSchedules(newTransportMode, skipSyncError)
            }
            is TransportMode.Normal.Bridge -> {
                syncRemoteSettings()
            }
            is TransportMode.AutoChoose -> {
                AuResult.Failure(Error("wrong transport mode, please check you logic here"))
            }
        }
    }

    suspend fun syncRfids(
        transportMode: TransportMode,
        skipSyncError: Boolean): AuResult<Boolean> {
        return syncCredentials(
            transportMode,
            CredentialType.RF,
            skipSyncError
        )
    }

    /**
     * The executor's own result is what gets returned. The follow-up sync always runs with
     * skipSyncError true, and its result is discarded, so a failed sync never changes the outcome.
     * Executor types other than the three matched below trigger no sync.
     */
    suspend fun <T : CredentialRoot, V : CoreExecutor<T>> execute(
        executor: V,
        callback: (type: CoreExecutor.ExecutorStatus, root: T?) -> Unit = { _, _ -> }
    ): AuResult<Boolean> {

        val result = executor.execute(callback)

        when (executor) {
            is RFIDCoreExecutor -> {
                syncRfids(executor.executorType.transportMode, true)
            }
            is FingerprintCoreExecutor -> {
                syncFingerprints(executor.executorType.transportMode, true)
            }
            is ScheduleCoreExecutor -> {
                syncPerUserSchedules(executor.executorType.transportMode, true)
            }
        }
        return result
    }

    /**
     * Wraps execute with the default no-op callback; the work starts only when the Single is
     * subscribed.
     */
    fun <T : CredentialRoot, V : CoreExecutor<T>> executeCurrentRx(executor: V): Single<AuResult<Boolean>> {
        return rxSingle {
            execute(executor)
        }
    }

    /**
     * Runs executors in order and stops at the first Failure or Success(false), returning that
     * result without any sync. When all succeed, a single sync follows and Success(true) is
     * returned whatever the sync produced.
     */
    suspend fun <T : CredentialRoot, V : CoreExecutor<T>> executeList(
        executorList: List<V>,
        callback: (type: CoreExecutor.ExecutorStatus, root: T?) -> Unit = { _, _ -> }
    ): AuResult<Boolean> {
        executorList.forEach {
            val result = it.execute(callback)
            // break if not success
            when {
                result is AuResult.Failure -> return result
                result is AuResult.Success && !result.value -> return result
            }
        }

        // Only the first executor's type and transport mode choose the sync. The list must be
        // non-empty: with no executors, indexing element 0 throws IndexOutOfBoundsException.
        val depSampleExecutor = executorList[0]
        when (depSampleExecutor) {
            is RFIDCoreExecutor -> {
                syncRfids(depSampleExecutor.executorType.transportMode, true)
            }
            is FingerprintCoreExecutor -> {
                syncFingerprints(depSampleExecutor.executorType.transportMode, true)
            }
            is ScheduleCoreExecutor -> {
                syncPerUserSchedules(depSampleExecutor.executorType.transportMode, true)
            }
            else -> {
                LOG.error("Won't go there")
            }
        }
        return AuResult.Success(true)
    }

    /**
     * Fetches the lock's per-user schedules from the server, grouped by state, and fails
     * immediately if that fetch fails. All CREATED entries are loaded onto the lock before any
     * DELETING entries are removed. A state absent from the map is skipped. Each failure is
     * returned at once unless skipSyncError is true.
     */
    suspend fun executePerUserSchedules(
        transport: TransportMode,
        skipSyncError: Boolean): AuResult<Boolean> {
        val remoteSettingsResult = mApiClient.getPerUserScheduleByLock(lockId = lock.id)
        val remoteSchedules = when (remoteSettingsResult) {
            is AuResult.Success -> {
                remoteSettingsResult.value
            }
            is AuResult.Failure -> {
                return AuResult.Failure(remoteSettingsResult.error)
            }
        }

        // add schedules
        remoteSchedules[EntryCodeState.CREATED]?.forEach { credential ->
            val addSchedulesResult = ScheduleCoreExecutor(
                ExecutorType.LoadCommit.Credential(
                    credential,
                    lock,
                    transport
                )).execute()
            if (addSchedulesResult is AuResult.Failure && !skipSyncError) {
                return addSchedulesResult
            }
        }

        // delete schedules
        remoteSchedules[EntryCodeState.DELETING]?.forEach { credential ->
            val deleteResult = ScheduleCoreExecutor(
                ExecutorType.DeleteCommit(
                    credential,
                    lock,
                    transport
                )).execute()
            if (deleteResult is AuResult.Failure && !skipSyncError) {
                return deleteResult
            }
        }

        return AuResult.Success(true)
    }

    /**
     * Maps the API response to a result. An empty response is treated as success. A null or error
     * response is a failure. A success body is checked against the data stream by
     * CredentialSyncDataChannel, and that check's success is reduced to Success(true).
     */
    suspend fun syncRemoteSettings(): AuResult<Boolean> {
        val requestResult =
            mApiClient.syncRemoteCredentialSettings(
                lockId = lock.id
            )

        when (requestResult) {
            is ApiEmptyResponse -> {
                return AuResult.Success(true)
            }
            null, is ApiErrorResponse -> {
                LOG.error("remote sync request fail")
                return AuResult.Failure(Error("remote sync request fail"))
            }
            is ApiSuccessResponse -> {
                val syncResult = CredentialSyncDataChannel.checkSyncResult(dataStream, requestResult.body)
                return when (syncResult) {
                    is AuResult.Success -> {
                        AuResult.Success(true)
                    }
                    is AuResult.Failure -> syncResult
                }
            }
        }
    }

    /**
     * Always requests WeakReferenceBleAgent, which chooseTransportModeForLock passes through
     * unchanged, so these Rx syncs never consider the bridge.
     */
    fun syncFingerprintsRx(skipSyncError: Boolean): Single<AuResult<Boolean>> {
        return rxSingle {
            syncFingerprints(
                TransportMode.WeakReferenceBleAgent,
                skipSyncError
            )
        }
    }

    fun syncPerUserSchedulesRx(skipSyncError: Boolean): Single<AuResult<Boolean>> {
        return rxSingle {
            syncPerUserSchedules(
                TransportMode.WeakReferenceBleAgent,
                skipSyncError
            )
        }
    }

    fun syncRFIDsRx(skipSyncError: Boolean): Single<AuResult<Boolean>> {
        return rxSingle {
            syncRfids(
                TransportMode.WeakReferenceBleAgent,
                skipSyncError
            )
        }
    }
}
