/*
 * Gathers a lock's schedule credentials that need syncing and runs them over a BLE connection that
 * it opens itself. getNeedSyncListByLock turns CREATED schedules into load-commit executors and
 * DELETING ones into delete-commit executors, with creations first.
 * executeCurrentAndNeedSyncListRx wraps the base-class sync in an RxJava Single and passes it a
 * connect lambda. That lambda lazily creates and opens one LockConnection, which is shut down when
 * the sync returns or when the subscriber disposes. The injection in init must run before
 * apiClient is read.
 */
package com.bradalia.luna.system.credential

import com.bradalia.luna.Injector
import com.bradalia.luna.ble2.LockConnection
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.TransportMode
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor
import com.bradalia.luna.system.lock.EntryCodeSequenceDriver
import com.bradalia.luna.utils.AuResult
import io.reactivex.Single
import javax.inject.Inject
import kotlinx.coroutines.rx2.rxSingle

/**
 * Manager in charge of executing ALL Schedule credential executors (for a particular lock)
 */
class ScheduleCredentialExecutorManager(lock: Lock) :
        CredentialExecutorManager<ScheduleCredential, ScheduleCoreExecutor>(lock) {

    override val lock = lock

    /**
     * Filled by the Injector call in init; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiClient: AugustAPIClientWrapper

    init {
        Injector.get().inject(this)
    }

    /**
     * Syncs the credentials over a lock connection opened on demand; the connection is shut down
     * once the sync finishes or the subscription is disposed.
     * @param transportMode EntryCodeSequenceDriver.TransportMode
     */
    fun executeCurrentAndNeedSyncListRx(forceSync: Boolean, transportMode: EntryCodeSequenceDriver.TransportMode = EntryCodeSequenceDriver.TransportMode.BLE) : Single<AuResult<Boolean>> {
        // Declared outside rxSingle so that the connect lambda, the result handler and doOnDispose
        // all share this one connection.
        var connection : LockConnection? = null
        return rxSingle {
            // A repeat call of this connect lambda reuses the existing LockConnection instead of
            // creating a new one.
            executeCurrentAndNeedSyncList(forceSync, transportMode) {
                if (connection == null)
                    connection = LockConnection(lock)
                if (lock.hasOpenBLConnection()) {
                    AuResult.Success(true)
                }
                // Any outcome other than Success, including a null connection, maps to a Failure.
                val result = connection?.openBLConnection()
                if (result is AuResult.Success) AuResult.Success(true)
                else AuResult.Failure(IllegalArgumentException("no lock to open"))
            }.let { result ->
                when (result) {
                    is AuResult.Success -> {
                        connection?.shutdown()
                        connection = null
                        AuResult.Success(true)
                    }
                    is AuResult.Failure -> {
                        connection?.shutdown()
                        connection = null
                        result
                    }
                }
            }
        }.doOnDispose {
            connection?.shutdown()
            connection = null
        }
    }

    /**
     * Example: two CREATED schedules and one DELETING schedule yield three executors, with the
     * loads first. Other states are skipped, and a failed fetch is returned as is.
     */
    override suspend fun getNeedSyncListByLock(lock: Lock): AuResult<List<ScheduleCoreExecutor>> {
        return when (val result = apiClient.getAllCredentialScheduleByLock(lock.id)) {
            is AuResult.Success -> AuResult.Success(mutableListOf<ScheduleCoreExecutor>().also { needSyncList ->
                // Get any credentials used for new creations and changes
                result.value[EntryCodeState.CREATED]?.also {  list ->
                    if (list.isNotEmpty()) {
                        list.forEach { needSyncList.add(ScheduleCoreExecutor(ExecutorType.LoadCommit.Credential(it, lock, TransportMode.WeakReferenceBleAgent))) }
                    }
                }
                // Get any credentials marked for deletion
                result.value[EntryCodeState.DELETING]?.also {  list ->
                    if (list.isNotEmpty()) {
                        list.forEach { needSyncList.add(ScheduleCoreExecutor(ExecutorType.DeleteCommit(it, lock, TransportMode.WeakReferenceBleAgent))) }
                    }
                }
            })
            is AuResult.Failure -> result
        }
    }
}
