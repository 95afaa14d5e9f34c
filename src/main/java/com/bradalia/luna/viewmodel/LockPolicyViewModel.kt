/*
 * Loads one lock's policy settings into three observable values and sends changes to them.
 * Creation starts a coroutine that, if the lock is in the local database, fetches the policy and
 * posts its three fields. Every update method goes through updateLockPolicy, which posts each
 * outcome to one shared LiveData.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.model.repository.LockPolicyRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.utils.AuResult

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

import org.slf4j.LoggerFactory

class LockPolicyViewModel(
    val lockId: String,
    val dispatcher: CoroutineDispatcher,
    val lockPolicyRepository: LockPolicyRepository,
    val lockRepository: LockRepository
): ViewModel() {
    private val logger = LoggerFactory.getLogger(LockPolicyViewModel::class.java)
    private var hideEntryCodeEnabledData = MutableLiveData<AuResult<Boolean>>()

    private var secureModeEnabledData = MutableLiveData<AuResult<Boolean>>()

    private var latchTimeData = MutableLiveData<AuResult<Int>>()

    /**
     * Whether the lock policy hides entry codes.
     */
    val hideEntryCodeEnabled: LiveData<AuResult<Boolean>> get() = hideEntryCodeEnabledData

    /**
     * Whether the lock policy has secure remote access enabled.
     */
    val secureModeEnabled: LiveData<AuResult<Boolean>> get() = secureModeEnabledData

    /**
     * The relatch time of the lock. Time is in sec
     */
    val latchTime: LiveData<AuResult<Int>> get() = latchTimeData

    /**
     * Every updateLockPolicy call shares this object, so each caller gets the same LiveData and
     * sees the latest outcome of any update, not only its own.
     */
    private val lockPolicyLiveData = MutableLiveData<AuResult<LockPolicyResponse>>()

    init {
        viewModelScope.launch(dispatcher) {
            val lock = lockRepository.lockFromDB(lockId)
            // With no local lock record nothing is posted, so the three values stay unset and
            // observers get no callback.
            if(lock == null) return@launch

            when (val res = lockPolicyRepository.getLockPolicy(lockId)) {
                is AuResult.Success -> {
                    // postValue is used because this runs on the dispatcher's thread, and setValue
                    // is only allowed on the main thread.
                    hideEntryCodeEnabledData.postValue(AuResult.Success(res.value.hideEntryCodes))
                    secureModeEnabledData.postValue(AuResult.Success(res.value.secureRemoteAccess))
                    latchTimeData.postValue(AuResult.Success(res.value.relatchTimerSec))
                }
                is AuResult.Failure -> {
                    // If the fetch fails, true, true and DEFAULT_LATCH_TIME_SEC are posted as
                    // Success; any other result kind posts nothing.
                    hideEntryCodeEnabledData.postValue(AuResult.Success(true))
                    secureModeEnabledData.postValue(AuResult.Success(true))
                    latchTimeData.postValue(AuResult.Success(DEFAULT_LATCH_TIME_SEC))
                }
                else -> {}
            }
        }
    }

    fun updateHideEntryCode(hideEntryCodes: Boolean) {
        updateLockPolicy(hideEntryCodes = hideEntryCodes)
    }

    fun updateHindEntryCodeAndSecureRemoteAccess(secureRemoteAccess: Boolean, hideEntryCodes: Boolean){
        updateLockPolicy(hideEntryCodes = hideEntryCodes, secureRemoteAccess = secureRemoteAccess)
    }

    fun updateLatchTime(latchTime: Int) {
        updateLockPolicy(relatchTime = latchTime)
    }

    /**
     * Arguments left null go to the repository as null. For example, updateLatchTime(10) sends
     * relatchTime 10 with the other two null.
     */
    fun updateLockPolicy(
        secureRemoteAccess: Boolean? = null,
        hideEntryCodes: Boolean? = null,
        relatchTime: Int? = null
    ): LiveData<AuResult<LockPolicyResponse>> {
        viewModelScope.launch(dispatcher) {
            try {
                val res = lockPolicyRepository.updateLockPolicy(
                    lockId = lockId,
                    secureRemoteAccess = secureRemoteAccess,
                    hideEntryCodes = hideEntryCodes,
                    latchTime = relatchTime
                )
                lockPolicyLiveData.postValue(AuResult.Success(res))

            } catch (e : Exception) {
                // Any exception from the repository call is logged at debug level and delivered to
                // observers as Failure rather than thrown.
                logger.debug("#UPDATEERROR: $e")
                lockPolicyLiveData.postValue(AuResult.Failure(e))
            }
        }
        // Returns at once, before the coroutine finishes; the outcome arrives later through this
        // LiveData.
        return lockPolicyLiveData
    }

    fun updateSecureRemoteAccess(secureRemoteAccess: Boolean) {
        updateLockPolicy(secureRemoteAccess = secureRemoteAccess)
    }

    companion object {
        const val DEFAULT_LATCH_TIME_SEC = 5
    }

}
