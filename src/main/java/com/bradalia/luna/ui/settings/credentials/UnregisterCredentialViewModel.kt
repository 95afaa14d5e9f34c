/*
 * Removes one fingerprint or RFID credential of a managed user from a lock and reports progress
 * through LiveData. On construction it injects the repositories, pauses background sync and loads
 * the credential and lock from the local database on the IO dispatcher, publishing the result in
 * `credential`. unregisterCredential then takes that loaded credential and lock and runs a clear
 * executor over the shared ManagedLockConnection. It refreshes the lock's credentials from the
 * repository and posts a final status. It works only after `credential` holds SUCCESS data;
 * otherwise it ends in STATUS_FAIL.
 */
package com.bradalia.luna.ui.settings.credentials

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.Injector
import com.bradalia.luna.ble2.BackgroundSyncTask
import com.bradalia.luna.ble2.ManagedLockConnection
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.TransportMode
import com.bradalia.luna.model.intermediary.CredentialData
import com.bradalia.luna.model.livedata.Resource
import com.bradalia.luna.model.livedata.Status
import com.bradalia.luna.model.repository.BridgeRepository
import com.bradalia.luna.model.repository.CredentialRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.system.credential.ExecutorManager
import com.bradalia.luna.system.credential.core.CoreExecutor.ExecutorStatus
import com.bradalia.luna.system.credential.core.CoreExecutor.ExecutorStatus.DELETE_SUCCESS
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor
import com.bradalia.luna.utils.AuResult
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * @param fingerprintId from credential table
 */
class UnregisterCredentialViewModel(
    private val lockId: String,
    private val managedUser: String,
    private val fingerprintId: String? = null,
    val credentialType: CredentialType
) : ViewModel() {

    companion object {

        private val log = LoggerFactory.getLogger(UnregisterCredentialViewModel::class.java)

        /**
         * States posted to unregisterCredentialStatus: STEP_PREPARE is the initial value,
         * STATUS_UNREGISTER_SUCCESS comes from the executor callback on DELETE_SUCCESS, and
         * STATUS_SUCCESS or STATUS_FAIL is the final outcome of unregisterCredential.
         */
        enum class UnregisterCredentialStatus {
            STEP_PREPARE,
            STATUS_UNREGISTER_SUCCESS,
            STATUS_SUCCESS,
            STATUS_FAIL,
        }
    }

    @Inject
    lateinit var bridgeRepository: BridgeRepository

    /**
     * Filled by Injector.get().inject(this) in init; reading these lateinit fields before that
     * call would throw.
     */
    @Inject
    lateinit var credentialRepository: CredentialRepository

    @Inject
    lateinit var lockRepository: LockRepository
    /**
     * One connection shared by both clear executors through TransportMode.AutoChoose; onCleared
     * shuts it down.
     */
    private val connection = ManagedLockConnection()
    /**
     * Assigned by loadCredential on an IO thread; it stays null until the load finishes or when
     * the lock is missing from the database, and unregisterCredential treats null as failure.
     */
    var lock: Lock? = null

    val unregisterCredentialStatus: MutableLiveData<UnregisterCredentialStatus>
    val credential: MutableLiveData<Resource<Credential>>

    init {
        Injector.get().inject(this)
        // Background sync stays off for this ViewModel's whole lifetime, until onCleared turns it
        // back on.
        BackgroundSyncTask.setEnabled(false)
        unregisterCredentialStatus = MutableLiveData(UnregisterCredentialStatus.STEP_PREPARE)
        // Starts as LOADING with null data, so calling unregisterCredential before the load posts
        // SUCCESS trips the non-null assertion and ends in STATUS_FAIL.
        credential = MutableLiveData(
            Resource(
                Status.LOADING,
                null,
                "loading data now "
            )
        )
        // Must follow the inject call, because the load reads credentialRepository and
        // lockRepository.
        loadCredential(credentialType)
    }

    /**
     * @param credentialType used to load data by user and lock from db when no credential is found by fingerprintId
     * */
    private fun loadCredential(credentialType: CredentialType) {
        viewModelScope.async(Dispatchers.IO) {
            // The lookup by id runs only when fingerprintId is given; if fingerprintId is null or
            // nothing matches, the query below falls back to lock, user and type.
            val find = if (fingerprintId == null) null
            else credentialRepository.getCredentialByUserIdAndCredentialId(
                lockId,
                managedUser,
                fingerprintId
            )
            val credentialData: CredentialData? = find
                ?: credentialRepository.getCredentialByLockAndUserId(
                    lockId,
                    managedUser,
                    credentialType
                )
            // The lock is loaded even when no credential was found; an ERROR resource is posted if
            // either one is missing.
            lock = lockRepository.lockFromDB(lockId)
            if (lock == null || credentialData == null) {
                log.debug(" Query local data fail { null }")
                // postValue is used because this runs off the main thread.
                credential.postValue(
                    Resource(
                        Status.ERROR,
                        null,
                        "fail query the credential by id "
                    )
                )
            } else {
                log.debug(" Query local data have the info data is {}", credentialData)
                credential.postValue(
                    Resource(
                        Status.SUCCESS,
                        Credential(credentialData = credentialData),
                        "success"
                    )
                )
            }
        }
    }

    /**
     * Wraps a ClearCredential job in a FingerprintCoreExecutor and runs it through a new
     * ExecutorManager for the lock; `function` receives each executor step, and the AuResult
     * reports the overall outcome.
     */
    private suspend fun clearFingerprintCredential(
        lock: Lock,
        credentialRemove: Credential,
        function: (ExecutorStatus, Credential?) -> Unit
    ): AuResult<Boolean> {
        return ExecutorManager(lock).execute(
            FingerprintCoreExecutor(
                ExecutorType.ClearCredential(
                    lock = lock,
                    innerCredential = credentialRemove,
                    transportMode = TransportMode.AutoChoose(connection),
                )
            ), function
        )
    }

    /**
     * Same as clearFingerprintCredential but with an RFIDCoreExecutor.
     */
    private suspend fun clearRfidCredential(
        lock: Lock,
        credentialRemove: Credential,
        function: (ExecutorStatus, Credential?) -> Unit
    ): AuResult<Boolean> {
        return ExecutorManager(lock).execute(
            RFIDCoreExecutor(
                ExecutorType.ClearCredential(
                    lock = lock,
                    innerCredential = credentialRemove,
                    transportMode = TransportMode.AutoChoose(connection),
                )
            ), function
        )
    }

    /**
     * Sync is re-enabled and the connection is shut down before the base cleanup.
     */
    override fun onCleared() {
        BackgroundSyncTask.setEnabled(true)
        connection.shutdownNow()
        super.onCleared()
    }

    class UnregisterCredentialViewModelFactory(
        val lockId: String,
        private val managedUser: String,
        private val fingerprintId: String? = null,
        val credentialType: CredentialType
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds this ViewModel from the factory's four arguments.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return UnregisterCredentialViewModel(
                lockId,
                managedUser,
                fingerprintId,
                credentialType
            ) as T
        }
    }

    //Unregister credential
    fun unregisterCredential() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Both assertions throw if the load has not succeeded; the catch below turns that
                // into STATUS_FAIL.
                val resourceCredential: Credential = credential.value!!.data!!
                val currentLock = lock
                log.debug("begin to unregister credential must not null ,because is not null this method can be call ")
                // A negative slot, for example -1, counts as a failed lookup and stops before any
                // lock operation.
                if (currentLock == null || resourceCredential.slot < 0) {
                    log.error("query the credential or lock from data base fail ")
                    unregisterCredentialStatus.postValue(UnregisterCredentialStatus.STATUS_FAIL)
                    return@launch
                } else {
                    // Only DELETE_SUCCESS changes the LiveData; every other step is just logged,
                    // and the credential argument is ignored.
                    val executorFunction: (ExecutorStatus, Credential?) -> Unit =
                        { executorStep, _ ->
                            when (executorStep) {
                                DELETE_SUCCESS -> {
                                    log.debug("remove success ")
                                    unregisterCredentialStatus.postValue(
                                        UnregisterCredentialStatus.STATUS_UNREGISTER_SUCCESS
                                    )
                                }

                                else -> log.debug(" the state is  {}", executorStep)
                            }
                        }
                    // Only RF and FINGER credentials can be cleared; any other type posts
                    // STATUS_FAIL and returns without refreshing credentials.
                    val result = when (credentialType) {
                        CredentialType.RF -> clearRfidCredential(
                            currentLock,
                            resourceCredential,
                            executorFunction
                        )

                        CredentialType.FINGER -> clearFingerprintCredential(
                            currentLock,
                            resourceCredential,
                            executorFunction
                        )

                        else -> {
                            RegisterCredentialForUserViewModel.LOG.error(" this type error for unregister flow ")
                            unregisterCredentialStatus.postValue(UnregisterCredentialStatus.STATUS_FAIL)
                            return@launch
                        }
                    }
                    // The refresh runs whether the clear succeeded or failed, and before the final
                    // status is posted; a Failure gets one more attempt, and the result of that
                    // attempt is not checked.
                    val updateCredential = credentialRepository.updateCredential(lockId)
                    if (updateCredential is AuResult.Failure) {
                        //Fall back to try again
                        credentialRepository.updateCredential(lockId)
                    }
                    // The final status depends only on the clear result, not on whether the
                    // refresh worked.
                    when (result) {
                        is AuResult.Success -> {
                            log.debug("unregister {} success ", credentialType)
                            unregisterCredentialStatus.postValue(UnregisterCredentialStatus.STATUS_SUCCESS)
                        }

                        is AuResult.Failure -> {
                            log.error(
                                "unregister credential {} got an error  e {} ",
                                credentialType,
                                result.error.message
                            )
                            unregisterCredentialStatus.postValue(
                                UnregisterCredentialStatus.STATUS_FAIL
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                log.error(e.message)
                credentialRepository.updateCredential(lockId)
                unregisterCredentialStatus.postValue(UnregisterCredentialStatus.STATUS_FAIL)
            }
        }
    }
}
