/*
 * Steps through the selected locks so each one's description can be updated in turn, reporting
 * every step as a LiveData result. When updateIndex is -1, the lock is found by id on the worker
 * dispatcher, then replaced on the callback dispatcher. That call sets updateIndex to the position
 * after the found lock. Later calls must pass the lock at updateIndex and are handled at once.
 * Each success returns either the next lock or the full list, and reaching the end resets
 * updateIndex to -1. Every failure throws when DEBUG is set; otherwise it logs, resets the cursor
 * and returns OrchestraViewModelError(2).
 */
package com.bradalia.luna.orchestra.v1.lockselector

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorViewModel
import com.bradalia.luna.orchestra.util.simplified.LockInfo
import com.bradalia.luna.orchestra.v1.repository.OrchestraV1Repository
import com.bradalia.luna.orchestra.v1.util.OrchestraViewModelError
import com.bradalia.luna.utils.AuResult
import kotlinx.coroutines.CoroutineDispatcher
import org.slf4j.LoggerFactory

class OrihsLockSelectorViewModel(
    application: Application,
    repository: OrchestraV1Repository,
    workerCoroutineDispatcher: CoroutineDispatcher,
    callbackCoroutineDispatcher: CoroutineDispatcher
) : LockSelectorViewModel(application, repository, workerCoroutineDispatcher, callbackCoroutineDispatcher) {
    companion object {
        private val logger = LoggerFactory.getLogger(OrihsLockSelectorViewModel::class.java.simpleName)
    }

    /**
     * The index of the lock in mSelectedLocksLd to be updated.
     */
    private var updateIndex = -1

    /**
     * NextLock holds the lock to edit next, and LockDescriptionUpdateComplete holds the whole list
     * after its last position is written.
     */
    sealed class UpdateLockDescriptionResult {
        data class NextLock(val lockInfo: LockInfo) : UpdateLockDescriptionResult()
        data class LockDescriptionUpdateComplete(val lockInfoList: List<LockInfo>) : UpdateLockDescriptionResult()
    }

    fun updateLockDescription(updatedLockInfo: LockInfo): LiveData<AuResult<UpdateLockDescriptionResult>> {
        // Works on a copy, so mSelectedLocksLd only changes when the edited list is assigned back.
        val locks = mSelectedLocksLd.value?.toMutableList()
        if (locks == null) {
            val message = "Update Lock Description Failure: selected locks does not exist " +
                    "(updatedLockInfo=${updatedLockInfo}, " +
                    "mCurrentUpdateIndex=${updateIndex})"
            if (DEBUG) {
                throw IllegalStateException(message)
            }
            logger.error(message)
            updateIndex = -1
            return MutableLiveData(AuResult.Failure(OrchestraViewModelError(2)))
        }
        // A non-negative cursor means a sequence is in progress, so the update must match the lock
        // at exactly that position. For example, with 3 locks and updateIndex 1, updating lock 1
        // returns NextLock(locks[2]), and updating lock 2 then returns the complete list.
        if (updateIndex >= 0) {
            val numLocks = locks.size
            if (updateIndex < numLocks && updatedLockInfo.id == locks[updateIndex].id) {
                locks[updateIndex] = updatedLockInfo
                updateIndex++
                mSelectedLocksLd.value = locks
                val installationState = if (updateIndex < numLocks)
                    UpdateLockDescriptionResult.NextLock(locks[updateIndex])
                else
                    UpdateLockDescriptionResult.LockDescriptionUpdateComplete(locks)
                // The reset comes after the result is chosen, because that choice reads the
                // incremented cursor.
                if (updateIndex >= numLocks) updateIndex = -1
                return MutableLiveData(AuResult.Success(installationState))
            }
            val message = "Update Lock Description Failure: selected locks does not exist " +
                    "(updatedLockInfo=${updatedLockInfo}, " +
                    "mCurrentUpdateIndex=${updateIndex}, " +
                    "selectedLocks.size=${numLocks})"
            if (DEBUG) {
                throw IllegalStateException(message)
            }
            logger.error(message)
            updateIndex = -1
            return MutableLiveData(AuResult.Failure(OrchestraViewModelError(2)))
        }
        // Stays true until the callback context clears it, on both the failure and success paths.
        mIsProcessing.value = true
        val responseLd = MutableLiveData<AuResult<UpdateLockDescriptionResult>>()
        launchOnWorker {
            // If ids repeat, the first matching lock is the one updated.
            val index = locks.indexOfFirst { it.id == updatedLockInfo.id }
            if (index < 0) {
                val message = "Update Lock Description Failure: Could not locate the " +
                        "corresponding lock on the list of selected locks " +
                        "(updatedLockInfo=${updatedLockInfo})"
                if (DEBUG) {
                    throw IllegalStateException(message)
                }
                logger.error(message)
                updateIndex = -1
                withCallbackContext {
                    responseLd.value = AuResult.Failure(OrchestraViewModelError(2))
                    mIsProcessing.value = false
                }
                return@launchOnWorker
            }
            withCallbackContext {
                // Replace the value in the list of selected locks
                locks[index] = updatedLockInfo
                // The sequence runs from the found lock to the end of the list, so locks before it
                // are not revisited.
                updateIndex = index + 1
                mSelectedLocksLd.value = locks
                if (updateIndex >= locks.size) {
                    updateIndex = -1
                    responseLd.value = AuResult.Success(UpdateLockDescriptionResult.LockDescriptionUpdateComplete(locks))
                } else {
                    responseLd.value = AuResult.Success(UpdateLockDescriptionResult
                        .NextLock(locks[updateIndex]))
                }

                // Processing is done
                mIsProcessing.value = false
            }
        }
        // Empty when returned; observers receive the result only after the worker finishes.
        return responseLd
    }
}
