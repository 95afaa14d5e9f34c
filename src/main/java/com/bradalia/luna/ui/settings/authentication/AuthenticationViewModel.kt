/*
 * Loads the lock for lockId off the main thread when constructed, then builds an Authenticator
 * from it, or posts a failure on errorFetchingLock if the lock is absent.
 * requestAuthenticationIntent records a pending operation stamped with the current time and posts
 * the authentication intent, or a failure, on intentResult. authenticationRequestResult later
 * checks the activity result code and that pending operation against the loaded lock, then posts
 * success or failure on authenticationSuccess. The calls must come in that order, because lock and
 * pendingAuthenticationOperation are lateinit and are only set by the earlier steps.
 */
package com.bradalia.luna.ui.settings.authentication

import android.app.Activity.RESULT_OK
import android.content.Intent
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.system.authentication.AuthenticationError
import com.bradalia.luna.system.authentication.AuthenticationOperation.ViewPins
import com.bradalia.luna.system.authentication.Authenticator
import com.bradalia.luna.system.authentication.PendingAuthenticationOperation
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * ### AuthenticationViewModel
 *
 * lockId - The Id of which this view model is being used
 * lockRepository - DI
 * dispatcher- DI
 */
public class AuthenticationViewModel(
    val lockId: String,
    val lockRepository: LockRepository,
    val dispatcher: CoroutineDispatcher
) : ViewModel() {
    @VisibleForTesting
    internal lateinit var pendingAuthenticationOperation: PendingAuthenticationOperation
    @VisibleForTesting
    @Volatile
    internal lateinit var authenticator: Authenticator
    @VisibleForTesting
    internal lateinit var lock: Lock

    private val _errorFetchingLock = MutableLiveData<ViewModelResult<Boolean>>()
    public val errorFetchingLock: LiveData<ViewModelResult<Boolean>>
        get() = _errorFetchingLock

    /**
     * Starts in Processing, so observers see a pending state before any result has been posted.
     */
    private val _authenticationSuccess = MutableLiveData<ViewModelResult<Boolean>>(
        ViewModelResult.Processing.forEvent()
    )
    public val authenticationSuccess: LiveData<ViewModelResult<Boolean>>
        get() = _authenticationSuccess

    private val _intentResult = MutableLiveData<ViewModelResult<Intent>>()
    public val intentResult: LiveData<ViewModelResult<Intent>>
        get() = _intentResult

    init {
        // lock and authenticator are set asynchronously on dispatcher, and they stay unassigned if
        // the lock is not in the DB. Requesting authentication before this finishes posts a
        // failure to intentResult.
        viewModelScope.launch(dispatcher) {
            if (lockRepository.lockFromDB(lockId) == null)
                _errorFetchingLock.postValue(
                    ViewModelResult.Failure.forEvent("Failure to fetch lock from db")
                )
            else {
                lock = lockRepository.lockFromDB(lockId)!!
                authenticator = Authenticator(lockRepository.lockFromDB(lockId)!!)
            }
        }
    }

    @VisibleForTesting
    fun authenticationRequestResult(resultCode: Int) {
        (resultCode == RESULT_OK).let {
            // This reads lock without an initialization check, so calling it before the init block
            // has loaded the lock throws UninitializedPropertyAccessException.
            val currentLock = lock
            // Because of short-circuiting, verification runs only for RESULT_OK (-1). A result
            // such as RESULT_CANCELED (0) goes straight to failure without touching
            // pendingAuthenticationOperation.
            if (it && pendingAuthenticationOperation.verifyLockAndTimeStamp(currentLock))
                _authenticationSuccess.postValue(ViewModelResult.Success.forEvent(it))
            else
                _authenticationSuccess.postValue(
                    ViewModelResult.Failure.forEvent("Failure to authenticate user")
                )
        }
    }

    @VisibleForTesting
    fun requestAuthenticationIntent() {
        if (!::authenticator.isInitialized) {
            _intentResult.postValue(ViewModelResult.Failure.forEvent("Lock not loaded"))
            return
        }
        val viewPins = ViewPins()
        // Stores the lock id, the ViewPins operation and the request time, which
        // verifyLockAndTimeStamp checks once the result arrives.
        pendingAuthenticationOperation = PendingAuthenticationOperation(lockId, viewPins, System.currentTimeMillis())

        authenticator.authenticationIntent(viewPins).let {
            when (it) {
                is AuResult.Success -> _intentResult.postValue(ViewModelResult.Success.forEvent(it.value))
                is AuResult.Failure -> {
                    // Only DeviceNotSecure is reported. Any other authenticator failure posts
                    // nothing to intentResult.
                    if (it.error is AuthenticationError.DeviceNotSecure) _intentResult.postValue(
                        ViewModelResult.Failure.forEvent("Auth not configured")
                    )
                }
            }
        }
    }
}
