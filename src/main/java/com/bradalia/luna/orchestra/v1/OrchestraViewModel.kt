package com.bradalia.luna.orchestra.v1

import android.app.Application
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.orchestra.util.CoroutineHelper
import com.bradalia.luna.orchestra.v1.repository.OrchestraRepositoryError
import com.bradalia.luna.orchestra.v1.repository.OrchestraV1Repository
import com.bradalia.luna.orchestra.v1.util.OrchestraViewModelError
import com.bradalia.luna.utils.intf.AugustLiveDataUtility
import com.bradalia.luna.utils.intf.Persistable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View model class that defers to the [OrchestraV1Repository] for data access and runs its work
 * on a worker dispatcher and a callback dispatcher.
 *
 * Optional [data] can be handed in by the creator, e.g. from the including [android.app.Activity]
 * or fragment.
 */
abstract class OrchestraViewModel(
        application: Application,
        val repository: OrchestraV1Repository,
        val workerCoroutineDispatcher: CoroutineDispatcher,
        val callbackCoroutineDispatcher: CoroutineDispatcher,
        val data: Any?) : AndroidViewModel(application),
        AugustLiveDataUtility,
        Persistable<Bundle, Bundle> {

    /**
     * The factory looks up this four-argument constructor when it has no extra data, so data is
     * null here.
     */
    constructor(application: Application,
                repository: OrchestraV1Repository,
                workerCoroutineDispatcher: CoroutineDispatcher,
                callbackCoroutineDispatcher: CoroutineDispatcher)
            : this(application, repository, workerCoroutineDispatcher, callbackCoroutineDispatcher, null)

    /**
     * Helper built from both dispatchers. Closed in [onCleared].
     */
    val mCoroutineHelper = CoroutineHelper(workerCoroutineDispatcher, callbackCoroutineDispatcher)

    /**
     * Launches a coroutine on the worker dispatcher.
     *
     * @return a reference to the [Job]. Callers can ignore this or keep it.
     */
    fun launchOnWorker(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(workerCoroutineDispatcher,
            block = block)

    /**
     * Launches a coroutine on the callback dispatcher.
     *
     * @return a reference to the [Job]. Callers can ignore this or keep it.
     */
    fun launchOnCallback(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(callbackCoroutineDispatcher,
            block = block)

    /**
     * Nothing is restored at this level; subclasses override to read their own state from the
     * bundle.
     */
    override fun restore(dataStore: Bundle) {
    }

    /**
     * Nothing is saved at this level; subclasses override to write their own state into the
     * bundle.
     */
    override fun save(dataStore: Bundle) {
    }

    /**
     * Cast to the desired `<T>` type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> castData() = data as T

    public override fun onCleared() {
        super.onCleared()
        // Jobs from launchOnWorker and launchOnCallback run in viewModelScope, which the lifecycle
        // library cancels on clear; the helper is closed here on its own.
        mCoroutineHelper.close()
    }

    /**
     * Executes the given block in the callback context.
     *
     * Note this isn't a coroutineScope because we're not kicking off more coroutines onto another dispatcher.
     */
    suspend fun <T> withCallbackContext(block: suspend CoroutineScope.() -> T): T =
            withContext(callbackCoroutineDispatcher, block = block)

    /**
     * Executes the given block in the worker context.
     *
     * Note this isn't a coroutineScope because we're not kicking off more coroutines onto another dispatcher.
     */
    suspend fun <T> withWorkerContext(block: suspend CoroutineScope.() -> T): T =
            withContext(workerCoroutineDispatcher, block = block)

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @Throws(OrchestraViewModelError::class)
    suspend fun getLatestUserInfo() =
            try {
                // The repository sync runs on the worker dispatcher and the call suspends until it
                // finishes.
                withWorkerContext { repository.syncAndGetCurrentUser() }
            } catch (e: OrchestraRepositoryError) {
                // The repository error propagates to the caller unchanged.
                throw e
            }

    /**
     * Gives the same result as getLatestUserInfo and suspends instead of returning a Deferred.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @Throws(OrchestraViewModelError::class)
    suspend fun getLatestUserInfoAsync() =
            withContext(workerCoroutineDispatcher) {
                try {
                    // This already runs on the worker dispatcher, so withWorkerContext keeps the
                    // same dispatcher here.
                    withWorkerContext { repository.syncAndGetCurrentUser() }
                } catch (e: OrchestraRepositoryError) {
                    throw e
                }
            }

}
