/*
 * Backs a screen that lists one user's fingerprint credentials on one lock. It checks whether
 * another fingerprint can be added, and it renames an existing fingerprint. The init block loads
 * the cached user and lock and publishes whether the current user owns the lock. After that,
 * checkSlotForFP, getFingerprintList and saveFingerprintName each launch a repository call on the
 * injected dispatcher and push Processing, then Success or Failure, into one MutableStateFlow
 * exposed as viewState. These three calls return early while a non-initialization Processing value
 * is current. Check-slot and list failures are mapped to FingerprintException values and recorded
 * for handleErrorAndRetry. Rename editing is synchronous and only publishes validation state.
 */
package com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.accessv2.FingerprintResponse
import com.bradalia.luna.model.accessv2.RenameFingerprintRequest
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.FingerprintException
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository
import com.bradalia.luna.ui.setupv2.model.NameErrorType
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.executeRetry
import com.bradalia.luna.utils.viewmodel.OperationType
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import retrofit2.HttpException

/**
 * lockId and userId are passed unchanged to every repository call, and every coroutine launched
 * here runs on dispatcher.
 */
class FingerprintListViewModel(
    val lockId: String,
    val userId: String,
    val accessControlRepository: AccessControlRepository,
    val lockRepository: LockRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    companion object {
        /**
         * The logger is named after the class's simple name rather than its fully qualified name.
         */
        private val logger = LoggerFactory.getLogger(FingerprintListViewModel::class.java.simpleName)
    }

    /**
     * Both properties are assigned only when init finds both cached records. Reading them before
     * that, or after the failure branch, throws UninitializedPropertyAccessException.
     */
    lateinit var user: User
    lateinit var lock: Lock
    /**
     * Holds the most recent failure recorded by the two error handlers, and handleErrorAndRetry
     * reads it. It is never cleared on success, and rename failures do not set it.
     */
    private var fingerprintException: FingerprintException? = null
    /**
     * Set by initRenameFingerprint. Its name is the baseline that onRenameFingerprint compares
     * typed text against. It stays null until a rename starts.
     */
    private var selectedFingerprint: FingerprintResponse? = null
    /**
     * The state starts as initialization Processing, which the guard in each network method treats
     * as idle, so calls made before init finishes are not blocked.
     */
    private val mutableState: MutableStateFlow<ViewModelResult<ViewState>> =
        MutableStateFlow(ViewModelResult.Processing.forInitialization())
    val viewState = mutableState.asStateFlow()

    init {
        viewModelScope.launch(dispatcher) {
            val cachedUser = User.getFromDB(userId)
            val cachedLock = lockRepository.lockFromDB(lockId)
            // Both records must exist locally. If either is missing, nothing is assigned and
            // initialization fails with GetLockOrUserInfoError.
            if (cachedUser != null && cachedLock != null) {
                user = cachedUser
                lock = cachedLock
                mutableState.update {
                    ViewModelResult.Success.forInitialization(
                        ViewState.CurrentUserLevel(
                            isOwner = User.currentUser().isOwnerForLock(lock)
                        )
                    )
                }
            } else {
                logger.error("user is null or lock is null")
                mutableState.update {
                    ViewModelResult.Failure.forInitialization(
                        "user is null or lock is null",
                        FingerprintException.GetLockOrUserInfoError
                    )
                }
            }
        }
    }

    /**
     * Classifies by error.cause, not by error itself. HTTP 5xx maps to CheckSlotServerError, 409
     * to the lock limit, 428 to the fingerprint limit, and any other status or unknown cause to
     * CheckSlotError. UnknownHostException maps to CheckSlotNetworkError. For example, a cause
     * with status 503 records CheckSlotServerError and publishes it with error.message.
     */
    private fun handleCheckSlotError(error: Throwable) {
        when (error.cause) {
            is HttpException -> {
                when ((error.cause as HttpException).code()) {
                    in 500..599 -> {
                        fingerprintException = FingerprintException.CheckSlotServerError
                        mutableState.update {
                            ViewModelResult.Failure.forEvent(error.message, FingerprintException.CheckSlotServerError)
                        }
                    }
                    // The two limit errors, 409 and 428, are not in handleErrorAndRetry's retry
                    // list, so a retry request for them only logs.
                    409 -> {
                        logger.error("slot for lock reaches upper limit")
                        fingerprintException = FingerprintException.CheckSlotForLockUpperLimitError
                        mutableState.update {
                            ViewModelResult.Failure.forEvent(error.message, FingerprintException.CheckSlotForLockUpperLimitError)
                        }
                    }
                    428 -> {
                        logger.error("slot for fingerprint reaches upper limit")
                        fingerprintException = FingerprintException.CheckSlotForFPUpperLimitError
                        mutableState.update {
                            ViewModelResult.Failure.forEvent(error.message, FingerprintException.CheckSlotForFPUpperLimitError)
                        }
                    }
                    else -> {
                        fingerprintException = FingerprintException.CheckSlotError
                        mutableState.update {
                            ViewModelResult.Failure.forEvent(error.message, FingerprintException.CheckSlotError)
                        }
                    }
                }
            }
            is UnknownHostException -> {
                fingerprintException = FingerprintException.CheckSlotNetworkError
                mutableState.update {
                    ViewModelResult.Failure.forEvent(error.message, FingerprintException.CheckSlotNetworkError)
                }
            }
            else -> {
                fingerprintException = FingerprintException.CheckSlotError
                mutableState.update {
                    ViewModelResult.Failure.forEvent(error.message, FingerprintException.CheckSlotError)
                }
            }
        }
    }

    /**
     * Same cause-based mapping for list loading. Only 5xx is separated from other HTTP statuses,
     * and everything unrecognised becomes GetMultiFingerprintError.
     */
    private fun handleFingerprintListError(error: Throwable) {
        when (error.cause) {
            is UnknownHostException -> {
                fingerprintException = FingerprintException.GetMultiFingerprintNetworkError
                mutableState.update {
                    ViewModelResult.Failure.forEvent(error.message, FingerprintException.GetMultiFingerprintNetworkError)
                }
            }
            is HttpException -> {
                when ((error.cause as HttpException).code()) {
                    in 500..599 -> {
                        fingerprintException = FingerprintException.GetMultiFingerprintServerError
                        mutableState.update {
                            ViewModelResult.Failure.forEvent(error.message, FingerprintException.GetMultiFingerprintServerError)
                        }
                    }
                    else -> {
                        fingerprintException = FingerprintException.GetMultiFingerprintError
                        mutableState.update {
                            ViewModelResult.Failure.forEvent(error.message, FingerprintException.GetMultiFingerprintError)
                        }
                    }
                }
            }
            else -> {
                fingerprintException = FingerprintException.GetMultiFingerprintError
                mutableState.update {
                    ViewModelResult.Failure.forEvent(error.message, FingerprintException.GetMultiFingerprintError)
                }
            }
        }
    }

    fun checkSlotForFP() {
        // A Processing value of any other operation type means a call is in flight, so this
        // request is dropped without publishing anything.
        if (viewState.value is ViewModelResult.Processing &&
            viewState.value.operationType != OperationType.INITIALIZATION
        ) {
            logger.debug("other api is calling")
            return
        }
        viewModelScope.launch(dispatcher) {
            mutableState.update { ViewModelResult.Processing.forEvent(FingerprintListType.CheckSlotForFPProcess) }
            logger.debug("check slot for fingerprint whether the upper limit is reached")
            // On success the screen is told to navigate to the add-fingerprint flow. Nothing is
            // fetched or cached here.
            val result = accessControlRepository.checkSlotForCredential(lockId, userId, CredentialType.FINGER, true)
            if (result is AuResult.Success) {
                logger.debug("check slot success and go to add fingerprint page")
                mutableState.update { ViewModelResult.Success.forEvent(ViewState.GoToAddFingerprint) }
            } else if (result is AuResult.Failure) {
                logger.warn("check slot for FP Error ${result.error.message}")
                handleCheckSlotError(result.error)
            }
        }
    }

    /**
     * isRefresh only selects which Processing tag is published, so observers can tell a refresh
     * from a first load. The request itself is identical.
     */
    fun getFingerprintList(isRefresh: Boolean = false) {
        if (viewState.value is ViewModelResult.Processing &&
            viewState.value.operationType != OperationType.INITIALIZATION
        ) {
            logger.debug("other api is calling")
            return
        }
        viewModelScope.launch(dispatcher) {
            mutableState.update {
                if (isRefresh) {
                    ViewModelResult.Processing.forEvent(FingerprintListType.GetMultiFingerprintProcessRefresh)
                } else {
                    ViewModelResult.Processing.forEvent(FingerprintListType.GetMultiFingerprintProcess)
                }
            }
            logger.debug("get multi-fingerprint list")
            // Only the final result from executeRetry is examined here. Intermediate failures
            // never reach the state flow.
            val result = executeRetry(
                2,
                maxDelayMillis = 1000
            ) {
                accessControlRepository.getMultiCredentialList(lockId, userId, "finger")
            }
            if (result is AuResult.Success) {
                // The emptiness test runs on the unfiltered list. If the server returns two
                // entries that are both in the created state, GetMultiFingerprint is published
                // with zero items rather than EmptyFingerprintList.
                if (result.value.fingerList.isEmpty()) {
                    logger.debug("fingerList is empty")
                    mutableState.update { ViewModelResult.Success.forEvent(ViewState.EmptyFingerprintList) }
                } else {
                    logger.debug("handle fingerList")
                    // Fingerprints still in the created state are not shown
                    val list = result.value.fingerList.filter { fingerprint ->
                        !fingerprint.state.equals(other = EntryCodeState.CREATED.toString(), ignoreCase = true)
                    }
                    mutableState.update { ViewModelResult.Success.forEvent(ViewState.GetMultiFingerprint(list)) }
                }
            } else if (result is AuResult.Failure) {
                logger.warn("get FP List error ${result.error.message}")
                handleFingerprintListError(result.error)
            }
        }
    }

    /**
     * Reruns whichever operation last failed. List errors trigger a non-refresh
     * getFingerprintList, and the three check-slot errors other than the limits trigger
     * checkSlotForFP. A null value, the limit errors and GetLockOrUserInfoError only log. Retries
     * pass through the same busy guard, so they are dropped while another call runs.
     */
    fun handleErrorAndRetry() {
        when (fingerprintException) {
            is FingerprintException.GetMultiFingerprintNetworkError,
            is FingerprintException.GetMultiFingerprintServerError,
            is FingerprintException.GetMultiFingerprintError
            -> {
                getFingerprintList()
            }
            is FingerprintException.CheckSlotError,
            is FingerprintException.CheckSlotNetworkError
            -> {
                checkSlotForFP()
            }
            is FingerprintException.CheckSlotServerError
            -> {
                checkSlotForFP()
            }
            else -> {
                logger.warn("doesn't need to retry ${fingerprintException?.cause}")
            }
        }
    }

    /**
     * Not guarded, so it publishes even while a network call is in progress. The cursor is placed
     * after the last character: a name of "Thumb" gives TextRange(5).
     */
    fun initRenameFingerprint(fingerprintResponse: FingerprintResponse) {
        mutableState.update {
            // MutableStateFlow.update may run its lambda more than once under contention.
            // Repeating this assignment gives the same result.
            selectedFingerprint = fingerprintResponse
            ViewModelResult.Success.forEvent(
                ViewState.RenameFingerprintState(
                    fingerprintResponse = fingerprintResponse,
                    fingerprintName = TextFieldValue(
                        text = fingerprintResponse.name,
                        selection = TextRange(fingerprintResponse.name.length)
                    )
                )
            )
        }
    }

    /**
     * Branch order matters. Whitespace-only text is caught first, so 60 spaces yields
     * ALL_EMPTY_SPACE instead of being rejected for length. Text over 50 characters yields null,
     * and no state is published, so the field keeps its previous value and the extra input is
     * discarded.
     */
    fun onRenameFingerprint(fingerprint: TextFieldValue) {
        val renameFingerprintState =
            when {
                fingerprint.text.isNotEmpty() && fingerprint.text.trim().isEmpty() -> {
                    ViewState.RenameFingerprintState(
                        fingerprintResponse = selectedFingerprint,
                        fingerprintName = fingerprint,
                        isError = true,
                        fingerprintNameErrorType = NameErrorType.ALL_EMPTY_SPACE
                    )
                }
                fingerprint.text.length > 50 -> {
                    null
                }
                // Empty text publishes the defaults, so Save stays disabled with no error shown.
                fingerprint.text.isEmpty() -> {
                    ViewState.RenameFingerprintState(
                        fingerprintResponse = selectedFingerprint,
                        fingerprintName = fingerprint
                    )
                }
                else -> {
                    // Save is enabled only when the text differs from the selected name. With
                    // "Thumb" selected, typing "Thumb2" gives isError false and Save enabled.
                    // Typing "Thumb" gives isError null and Save disabled. Leading and trailing
                    // spaces are kept and count as a difference.
                    ViewState.RenameFingerprintState(
                        selectedFingerprint,
                        fingerprint,
                        isError = if (selectedFingerprint?.name != fingerprint.text) false else null,
                        saveButtonEnable = selectedFingerprint?.name != fingerprint.text
                    )
                }
            }
        if (renameFingerprintState != null) {
            mutableState.update { ViewModelResult.Success.forEvent(renameFingerprintState) }
        }
    }

    /**
     * The name is sent as given, without trimming, together with the fingerprint's slot. Any
     * failure becomes RenameFingerprintError regardless of cause. It is not stored in
     * fingerprintException, so handleErrorAndRetry will not repeat a rename.
     */
    fun saveFingerprintName(name: String, fingerprintResponse: FingerprintResponse) {
        if (viewState.value is ViewModelResult.Processing &&
            viewState.value.operationType != OperationType.INITIALIZATION
        ) {
            logger.debug("other api is calling")
            return
        }
        viewModelScope.launch(dispatcher) {
            mutableState.update { ViewModelResult.Processing.forEvent(FingerprintListType.RenameFingerprintProcess) }
            logger.debug("rename fingerprint")
            val params = RenameFingerprintRequest(
                "finger",
                fingerprintResponse.slot,
                name
            )
            val result = accessControlRepository.renameFingerprint(lockId, userId, params)
            if (result is AuResult.Success) {
                logger.debug("rename fingerprint successfully")
                mutableState.update { ViewModelResult.Success.forEvent(ViewState.RenameFingerprintSuccess) }
            } else if (result is AuResult.Failure) {
                logger.warn("rename fingerprint Error ${result.error.message}")
                mutableState.update {
                    ViewModelResult.Failure.forEvent(
                        result.error.message,
                        FingerprintException.RenameFingerprintError
                    )
                }
            }
        }
    }

    /**
     * These tags label the Processing value so observers know which operation is loading.
     */
    enum class FingerprintListType {
        GetMultiFingerprintProcess,
        GetMultiFingerprintProcessRefresh,
        CheckSlotForFPProcess,
        RenameFingerprintProcess
    }

    /**
     * These are the payloads carried by Success results. CurrentUserLevel comes only from init,
     * RenameFingerprintState from rename editing, and the objects are one-off outcomes of network
     * calls.
     */
    sealed class ViewState {
        data class CurrentUserLevel(val isOwner: Boolean) : ViewState()

        /**
         * isError stays null both before any edit and when the text equals the current name.
         * saveButtonEnable defaults to false, so the empty and whitespace-only states leave Save
         * disabled.
         */
        data class RenameFingerprintState(
            val fingerprintResponse: FingerprintResponse? = null,
            val fingerprintName: TextFieldValue = TextFieldValue(""),
            val isError: Boolean? = null,
            val fingerprintNameErrorType: NameErrorType? = null,
            val saveButtonEnable: Boolean = false
        ) : ViewState()

        object GoToAddFingerprint : ViewState()

        object RenameFingerprintSuccess : ViewState()

        object EmptyFingerprintList : ViewState()

        /**
         * This is a plain class, so two instances holding the same list are not equal.
         */
        class GetMultiFingerprint(val fingerprintList: List<FingerprintResponse>) : ViewState()
    }
}
