/*
 * Holds the LockInfo whose description is being edited and checks new descriptions against
 * MAX_CHARACTER_LENGTH. initialize stores the data once, and dataObservable exposes it read-only.
 * submitLockDescription needs initialize first because lockInfo is lateinit.
 */
package com.bradalia.luna.orchestra.v1.lockdescription

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.orchestra.util.simplified.LockInfo
import com.bradalia.luna.orchestra.v1.OrchestraViewModel
import com.bradalia.luna.orchestra.v1.repository.OrchestraV1Repository
import com.bradalia.luna.orchestra.v1.util.OrchestraViewModelError
import com.bradalia.luna.utils.AuResult
import kotlinx.coroutines.CoroutineDispatcher
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OrihsLockDescriptionViewModel(
    application: Application,
    repository: OrchestraV1Repository,
    workerCoroutineDispatcher: CoroutineDispatcher,
    callbackCoroutineDispatcher: CoroutineDispatcher
) : OrchestraViewModel(application, repository, workerCoroutineDispatcher, callbackCoroutineDispatcher) {

    val dataObservable: LiveData<Data> get() = dataState
    private val dataState = MutableLiveData<Data>()

    private lateinit var lockInfo: LockInfo
    private var initialized = false

    fun initialize(data: Data) {
        // The initialized flag makes later calls no-ops, so recreated views cannot replace the
        // first data.
        if (!initialized) {
            lockInfo = data.lockInfo
            dataState.value = data
            initialized = true
        }
    }

    fun submitLockDescription(lockDescription: String): LiveData<AuResult<LockInfo>> {
        // Uses String.length, so a 256-character text passes and a 257-character one returns a
        // Failure.
        if (lockDescription.length > MAX_CHARACTER_LENGTH) {
            return MutableLiveData(AuResult.Failure(OrchestraViewModelError(1)))
        }
        // copy leaves the stored lockInfo unchanged, so every submit starts from the initialized
        // LockInfo.
        val value = AuResult.Success(lockInfo.copy(lockDescription = lockDescription))
        return MutableLiveData(value)
    }

    public data class Data(
        val lockInfo: LockInfo
    )

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(OrihsLockDescriptionViewModel::class.java.simpleName)
        const val MAX_CHARACTER_LENGTH = 256
    }
}
