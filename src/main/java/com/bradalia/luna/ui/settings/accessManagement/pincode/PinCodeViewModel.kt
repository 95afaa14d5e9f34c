/*
 * Loads a lock, a user and that user's PIN or distress-PIN credential, then lets the screen edit,
 * generate, save or delete that PIN. Every step is published as a ViewModelResult on one
 * StateFlow. The init block disables background sync and starts loadPinCodeState, which fills the
 * lateinit lock and user. Each later action first refuses to start while the state is Processing,
 * then sets Processing, does its work on the injected dispatcher and ends in Success or Failure.
 * Save and delete push through one shared ManagedLockConnection; onCleared shuts it down and turns
 * background sync back on.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode

import androidx.annotation.UiThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.luna.ble2.BackgroundSyncTask
import com.bradalia.luna.ble2.ManagedLockConnection
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.TransportMode
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.model.repository.CredentialRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.system.credential.entrycode.EntryCodeSequenceDriverV2
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.model.PinCodeType
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * lockId and userId pick the lock and user to load. pinCodeType picks which credential type every
 * lookup, slot request and push uses.
 */
class PinCodeViewModel(
    private val lockId: String,
    private val userId: String,
    private val pinCodeType: PinCodeType,
    private val lockRepository: LockRepository,
    private val credentialRepo: CredentialRepository,
    private val apiClient: AugustAPIClientWrapper,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Set only after loadPinCodeState succeeds. Any getter or action that reads it before then
     * throws UninitializedPropertyAccessException, so actions need a completed load.
     */
    private lateinit var lock: Lock
    /**
     * Baseline for isPinChanged. It is set only in loadPinCodeState and comes from the lock's
     * entry code, not from the repository record.
     */
    private var credential: Credential? = null
    /**
     * Lateinit like lock, and assigned in the same place, so the same precondition applies.
     */
    lateinit var user: User
    /**
     * Starts in initialization Processing, so the Processing guards in onBackPress, generate, save
     * and delete return early until the first load ends.
     */
    private val _viewState =
        MutableStateFlow<ViewModelResult<ViewState>>(ViewModelResult.Processing.forInitialization())
    val viewState: StateFlow<ViewModelResult<ViewState>> = _viewState.asStateFlow()

    /**
     * Shared by the save and delete pushes. It is never replaced, so after onCleared shuts it down
     * this instance must not push again.
     */
    private val connection: ManagedLockConnection = ManagedLockConnection()

    /**
     * ENTRY_CODE maps to PIN and DISTRESS_CODE maps to PIN_DISTRESS. The when has no else branch,
     * so a new PinCodeType value must be mapped here.
     */
    private val credentialType = when (pinCodeType) {
        PinCodeType.ENTRY_CODE -> CredentialType.PIN
        PinCodeType.DISTRESS_CODE -> CredentialType.PIN_DISTRESS
    }

    /**
     * Background sync stays off for the whole life of this view model and is turned back on in
     * onCleared.
     */
    init {
        BackgroundSyncTask.setEnabled(false)
        loadPinCodeState()
    }

    /**
     * Only a lock without a bridge needs the phone's Bluetooth. When hasBridge() is true this is
     * false whatever the adapter state.
     */
    private val isBluetoothOff: Boolean
        get() = !lock.hasBridge() && AugustBluetoothManager.getInstance()
            .state == AugustBluetoothManager.State.BluetoothDisabled

    /**
     * When a stored credential exists, any input that differs from its pin counts as a change.
     * Example: stored "1234" with input "1234" gives false. Without a stored credential, only
     * non-empty input counts: "" gives false and "5" gives true.
     */
    private val isPinChanged: (userInputPin: String) -> Boolean = {
        credential?.let { origin -> it != origin.pin } ?: it.isNotEmpty()
    }

    /**
     * Compared with User equality against the signed-in user.
     */
    private val isCurrentUser: Boolean
        get() = User.currentUser() == user

    private val lockName: String
        get() = lock.name

    /**
     * A blank or whitespace-only first name falls back to the last name, even when the last name
     * is also blank.
     */
    private val userDisplayName: String
        get() = user.firstName.takeIf { it.isNotBlank() } ?: user.lastName

    private val userPictureUrl: String?
        get() = user.pictureUrl

    /**
     * This also blocks leaving during the initial load and during any generate, save or delete.
     * The call returns silently with no event.
     */
    fun onBackPress() {
        if (_viewState.value is ViewModelResult.Processing) {
            logger.debug("other api is calling and return")
            return
        }
        _viewState.update { ViewModelResult.Success.forEvent(ViewState.OnBackPressEvent) }
    }

    /**
     * The host's back press asks whether the PIN changed; the answer goes out as OnBackPressEvent.
     */
    fun onAccessManagementEvent(event: AccessControlBaseViewModel.AccessManagementEvent) {
        // Only InterruptBackPressEvent is acted on. It goes through onBackPress, so the same
        // Processing guard applies to the host's back press.
        when (event) {
            is AccessControlBaseViewModel.AccessManagementEvent.InterruptBackPressEvent -> onBackPress()
            else -> logger.debug("not handled here: {}", event)
        }
    }

    @UiThread
    fun onPinCodeChange(userInputPin: String) {
        // The pattern allows only digits, from zero up to pinLength of them. Example: with
        // pinLength 4, "" and "123" match, while "12345" and "12a" do not. Input that does not
        // match emits nothing, so the screen keeps its previous state.
        val matched = "[0-9]{0,${lock.capabilities.pinLength}}".toRegex().matches(userInputPin)
        if (matched) {
            _viewState.value = ViewModelResult.Success.forEvent(
                ViewState.PinCodeChanged(
                    userInputPin,
                    isPinChanged(userInputPin)
                )
            )
        }
    }

    /**
     * The connection is shut down before background sync is re-enabled.
     */
    override fun onCleared() {
        connection.shutdownNow()
        BackgroundSyncTask.setEnabled(true)
        super.onCleared()
    }

    /**
     * load lock,user,credential from localDB
     */
    fun loadPinCodeState() {
        // Runs on the injected dispatcher. The Processing LOADING state goes out before any
        // repository work.
        viewModelScope.launch(dispatcher) {
            _viewState.update { ViewModelResult.Processing.forInitialization(PinCodeProgressType.LOADING) }
            logger.debug("begin init PinCodeViewModel ")
            // The credential table is refreshed before the lookups below so they see current data.
            credentialRepo.updateCredential(lockId)
            val lock = lockRepository.lockFromDB(lockId)
            val user = User.getFromDB(userId)
            val credentialData = credentialRepo.getCredentialByLockAndUserId(
                lockId,
                userId, credentialType
            )
            // On failure, lock and user stay uninitialized and the state becomes an initialization
            // Failure. Any action that needs them would then throw.
            if (lock == null || user == null) {
                _viewState.update {
                    ViewModelResult.Failure.forInitialization("Unable to fetch lock or user")
                }
                return@launch
            }
            this@PinCodeViewModel.lock = lock
            this@PinCodeViewModel.user = user
            // hasPin below comes from the repository record, while pinCode and this baseline come
            // from the lock's entry code. The two sources are read separately.
            this@PinCodeViewModel.credential = currentEntryCode()
            _viewState.update {
                ViewModelResult.Success.forEvent(
                    ViewState.PinCodeViewProperties(
                        PinCodeGetterProperties(
                            hasPin = credentialData != null,
                            guestViewHimSelf = isGuestManagingSelf(),
                            pinCode = currentEntryCode(),
                            pinLength = lock.capabilities.pinLength,
                            isOwnerOfTheLock = isOwner(),
                            isManagingSelf = isCurrentUser,
                            lockName = lockName,
                            userName = userDisplayName,
                            userImageUrl = userPictureUrl
                        )
                    )
                )
            }
        }
    }

    /**
     * Asks the server for a slot for this user and credential type, and uses only the returned pin
     * as a suggestion. It does not save anything to the lock.
     */
    fun generatePinForUser() {
        if (_viewState.value is ViewModelResult.Processing) {
            return
        }
        viewModelScope.launch(dispatcher) {
            _viewState.update { ViewModelResult.Processing.forEvent(PinCodeProgressType.GENERATING) }
            logger.debug("generate Pin For User")
            val result = apiClient.getCredentialSlotForUser(lockId, userId, credentialType, false)
            if (result is AuResult.Success) {
                // A successful response that has no pin is still reported as a generation failure.
                result.value.pin?.let { pin ->
                    _viewState.update {
                        ViewModelResult.Success.forEvent(
                            ViewState.GeneratePinForUser(pin)
                        )
                    }
                } ?: run {
                    _viewState.update {
                        ViewModelResult.Failure.forEvent(
                            "server not give pin",
                            PinCodeException.PinCodeGenerateNetworkException
                        )
                    }
                }
            } else if (result is AuResult.Failure) {
                _viewState.update {
                    ViewModelResult.Failure.forEvent(
                        result.error.message,
                        PinCodeException.PinCodeGenerateNetworkException
                    )
                }
            }
        }
    }

    /**
     * Checks run in this order: another task running, a PIN clash, Bluetooth needed but off, then
     * obtaining a credential, pushing it to the lock and resyncing the local table.
     */
    fun savePinCode(userInput: CharSequence) {
        if (_viewState.value is ViewModelResult.Processing) {
            logger.info("user want to save entry code, but other task working now")
            return
        }
        viewModelScope.launch(dispatcher) {
            _viewState.update { ViewModelResult.Processing.forEvent(PinCodeProgressType.SAVING) }

            val targetPin = userInput.toString()

            // In case the pin we're trying to assign already exists in the lock
            lock.allEntryCodes.firstOrNull {
                // A clash is the same digits held by another user, or by this user under the other
                // credential type. Example: re-saving the user's own current PIN passes, but
                // reusing their distress PIN as the entry code fails.
                it.pin == targetPin && (it.user.userId != userId || it.type != credentialType)
            }?.let { existingPin ->
                _viewState.update {
                    ViewModelResult.Failure.forEvent(
                        "already had this pin",
                        PinCodeException.PinCodeAssignedException(
                            existingPin.pin,
                            existingPin.user.firstName,
                            existingPin.user.lastName
                        )
                    )
                }
                return@launch
            }

            // This runs after the clash check, so a clash is reported even when Bluetooth is off.
            if (isBluetoothOff) {
                _viewState.update {
                    ViewModelResult.Failure.forEvent(
                        "need open bluetooth",
                        PinCodeException.PinCodeBLEOffException(PinCodeOperationType.SAVE)
                    )
                }
                return@launch
            }
            // When the user already has an entry code, the update is built from it with state
            // LOADED and the new pin.
            val existingCredential = currentEntryCode()?.let {
                Credential.copyCredential(it, EntryCodeState.LOADED).apply {
                    this.pin = targetPin
                }
            }

            // With no existing entry code, a fresh slot is requested from the server. The new
            // credential gets a schedule from GuestManagementUtils.getCurrentUserRule for this
            // user and lock.
            val credentialToUpdate = existingCredential ?: run {
                // If there's no existing credential, get a new one from server and ask for new slot
                val result = apiClient.getCredentialSlotForUser(lockId, userId, credentialType, false)
                when (result) {
                    is AuResult.Success -> Credential(
                        lockId,
                        result.value.slot,
                        EntryCodeState.LOADED,
                        targetPin,
                        EntryCodeSchedule(GuestManagementUtils.getCurrentUserRule(user, lock)),
                        EntryCodeUser(user),
                        credentialType
                    )
                    is AuResult.Failure -> {
                        _viewState.update {
                            ViewModelResult.Failure.forEvent(
                                "failed save pin",
                                PinCodeException.PinCodeSaveException
                            )
                        }
                        return@launch
                    }
                }
            }

            // The push goes through the shared connection with TransportMode.AutoChoose, and
            // execute() returns an AuResult.
            val result = EntryCodeSequenceDriverV2.Builder().push(
                credentialToUpdate,
                lock,
                credentialToUpdate.user,
                TransportMode.AutoChoose(connection), credentialType
            ).execute()

            logger.debug("begin sync local credential table")
            // The local table is resynced whether the push succeeded or failed, and before the
            // result is published.
            credentialRepo.updateCredential(lockId)
            logger.debug("sync local credential table end")
            if (result is AuResult.Success) {
                _viewState.update {
                    ViewModelResult.Success.forEvent(ViewState.SavePinCodeSuccess)
                }
            } else if (result is AuResult.Failure) {
                val pinCodeException: PinCodeException
                // The inner error of an EntryCodeSyncException is passed on to the UI. Any other
                // error maps to the generic PinCodeSaveException.
                if (result.error is EntryCodeSyncException) {
                    pinCodeException =
                        PinCodeException.PinCodeInnerException((result.error as EntryCodeSyncException).error)
                } else {
                    pinCodeException = PinCodeException.PinCodeSaveException
                }
                _viewState.update {
                    ViewModelResult.Failure.forEvent(
                        result.error.message,
                        pinCodeException
                    )
                }
            }
        }
    }

    /**
     * Deletes this user's current entry code of credentialType through the same push path as save.
     */
    fun deletePinCode() {
        if (_viewState.value is ViewModelResult.Processing) {
            logger.info("user want to reactivate or deactivate entry code, but other task working now")
            return
        }
        viewModelScope.launch(dispatcher) {
            _viewState.update { ViewModelResult.Processing.forEvent(PinCodeProgressType.DELETING) }
            val existingCredential = currentEntryCode()
            val existingCredentialState = existingCredential?.state
            // With nothing to delete, the result is a Failure rather than a no-op success.
            if (existingCredential == null || existingCredentialState == null) {
                _viewState.update {
                    ViewModelResult.Failure.forEvent(
                        "credential-pin or credential-pin state is null ",
                        PinCodeException.PinCodeDeleteException
                    )
                }
                return@launch
            }
            if (isBluetoothOff) {
                _viewState.update {
                    ViewModelResult.Failure.forEvent(
                        "need open bluetooth",
                        PinCodeException.PinCodeBLEOffException(PinCodeOperationType.DELETE)
                    )
                }
                return@launch
            }
            // The credential is copied with state DELETING, and that state is what makes this push
            // a delete.
            val credential = Credential.copyCredential(
                existingCredential, EntryCodeState.DELETING
            )
            val result = EntryCodeSequenceDriverV2.Builder().push(
                credential,
                lock,
                credential.user,
                TransportMode.AutoChoose(connection), credentialType
            ).execute()
            // As in save, the local table is resynced before the outcome is published.
            logger.debug("begin sync local credential table")
            credentialRepo.updateCredential(lockId)
            logger.debug("sync local credential table end")
            if (result is AuResult.Success) {
                _viewState.update {
                    ViewModelResult.Success.forEvent(ViewState.DeletePinCodeSuccess)
                }
            } else if (result is AuResult.Failure) {
                logger.error(result.error.message)
                _viewState.update {
                    ViewModelResult.Failure.forEvent(
                        result.error.message,
                        PinCodeException.PinCodeDeleteException
                    )
                }
            }
        }
    }


    /**
     * Looks up the credential on the loaded lock by user and credentialType, so it needs both
     * lateinit fields to be set.
     */
    private fun currentEntryCode(): Credential? {
        return lock.getEntryCode(user, credentialType)
    }

    private fun isOwner(): Boolean {
        return user.isOwnerForLock(lock)
    }

    /**
     * True only for a guest of this lock who is also the signed-in user.
     */
    private fun isGuestManagingSelf(): Boolean {
        return user.isGuestForLock(lock) && User.currentUser() == user
    }

    /**
     * Every variant reaches the screen wrapped in ViewModelResult.Success, so each one is
     * delivered as an event on viewState.
     */
    sealed class ViewState {
        data class PinCodeViewProperties(val pinCodeGetterProperties: PinCodeGetterProperties) :
            ViewState()

        data class PinCodeChanged(
            val pin: String,
            val isPinChanged: Boolean,
        ) : ViewState()

        data class GeneratePinForUser(val pin: String) : ViewState()

        object SavePinCodeSuccess : ViewState()
        object DeletePinCodeSuccess : ViewState()
        object OnBackPressEvent : ViewState()
    }

    /**
     * Attached to Processing states so the screen can tell which operation is running.
     */
    enum class PinCodeProgressType {
        LOADING, GENERATING, SAVING, DELETING
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(PinCodeViewModel::class.java)
    }
}
