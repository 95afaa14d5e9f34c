/*
 * Shows the screen for viewing, editing, generating, saving and deleting a user's entry or
 * distress PIN on a lock. The fragment builds a PinCodeViewModel from navigation arguments and
 * hosts PinCodeScreen. PinCodeScreen collects the view model's viewState and turns each Success,
 * Failure or Processing result into a saveable PinCodeUiState. EntryCodeUI only draws that state:
 * it shows a snackbar for any message and an error dialog chosen by failureType, and reports user
 * actions through callbacks. Events from the activity-scoped view model are passed on to the PIN
 * view model, and back presses are answered by posting whether the PIN changed.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import android.annotation.SuppressLint
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.bradalia.luna.R
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException
import com.bradalia.luna.ui.settings.accessManagement.model.PinCodeType
import com.bradalia.luna.ui.setupv2.view.NetworkErrorDialog
import com.bradalia.luna.utils.viewmodel.EventObserver
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.jalvelio.design.composables.dialog.EcosystemAlertDialog
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.Theme
import kotlinx.coroutines.delay

/**
 * Hosts the PIN screen in a ComposeView; going back is done through GuestManagementUtils with this
 * fragment as the argument.
 */
class AccessPinCodeFragment : BaseFragment() {
    private val args: AccessPinCodeFragmentArgs by navArgs()

    /**
     * Scoped to this fragment and built from the lock key, user key and PIN type in the navigation
     * arguments, so each visit to the screen gets its own instance and state.
     */
    private val pinCodeViewModel: PinCodeViewModel by viewModels { PinCodeViewModelFactory(args.lockExtrasKey, args.userExtrasKey, args.pinCodeType) }
    /**
     * Activity-scoped, so the access-management events observed by PinCodeScreen and the
     * CheckChangedDataEvent it posts are shared with other users of the same activity.
     */
    private val accessControlViewModel: AccessControlBaseViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        setContent {
            PinCodeScreen(
                pinCodeViewModel,
                accessControlViewModel,
                { GuestManagementUtils.navigateBack(this@AccessPinCodeFragment) },
                args.pinCodeType,
            )
        }
    }

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(AccessPinCodeFragment::class.java)
        const val DELAY_BACK_TIMEOUT = 1000L
    }
}

/**
 * Stateless UI for one PinCodeUiState: derives the button states, draws the input card, shows a
 * snackbar for any message and picks an error dialog from failureType, sending every user action
 * out through the callbacks.
 */
@Composable
fun EntryCodeUI(
    uiState: PinCodeUiState,
    onPinCodeChange: (String) -> Unit = {},
    onSavePinCode: (String) -> Unit = {},
    onDeletePinCode: () -> Unit = {},
    onGeneratePinCode: () -> Unit = {},
    onBack: () -> Unit = {},
    onSaved: () -> Unit = {}
) {
    val focusManager = LocalFocusManager.current
    val scaffoldState = rememberScaffoldState()

    // Done is disabled while a snackbar message is pending, while any progress type is set, or
    // when a guest is viewing their own code.
    val isDoneEnabled by derivedStateOf {
        uiState.message == null &&
                uiState.progressType == null &&
                !uiState.isGuestViewHimSelf
    }

    // Saving needs a full-length PIN that is either edited or generated, or still pending on the
    // lock. For example, with maxPinLength 6, "12345" gives false, and "123456" with isPinChanged
    // true gives true.
    val isPinReady by derivedStateOf {
        uiState.maxPinLength == uiState.pin.length &&
                (uiState.isPinChanged || uiState.isPendingState)
    }

    // The when covers both PinCodeType values with no else, so adding a type forces a new label
    // branch here.
    val pinTypeTextId by derivedStateOf {
        when (uiState.pinCodeType) {
            PinCodeType.ENTRY_CODE -> R.string.access_v2_entry_code
            PinCodeType.DISTRESS_CODE -> R.string.access_v2_distress_code
        }
    }

    // is show pin on view
    var isShowingPin by remember { mutableStateOf(false) }

    MainTheme {
        Scaffold(
            modifier = Modifier.pointerInput(Unit) {
                // A tap anywhere on the scaffold clears focus, which closes the keyboard for the
                // PIN field.
                detectTapGestures(onTap = { focusManager.clearFocus() })
            },
            scaffoldState = scaffoldState,
            snackbarHost = { SnackbarHost(it) }
        ) { paddingValues ->

            // entry code input card
            Column(modifier = Modifier.padding(paddingValues)) {
                // Save first clears focus, then passes the pin held in uiState rather than a value
                // kept by the view.
                EntryCodeView(
                    uiState = uiState,
                    pinTypeTextId = pinTypeTextId,
                    isShowingPin = isShowingPin,
                    isDoneEnabled = isDoneEnabled,
                    isPinReady = isPinReady,
                    onPinCodeChange = onPinCodeChange,
                    onShowIsShowingPinChanged = { isShowingPin = it },
                    onSavePinCode = {
                        focusManager.clearFocus()
                        onSavePinCode(uiState.pin)
                    },
                    onDeletePinCode = onDeletePinCode
                )
            }

            // show the pending message, then clear it
            LaunchedEffect(uiState.message) {
                // showSnackbar suspends until the snackbar is dismissed. onSaved then sets message
                // to null, which restarts this effect with nothing to show and makes Done enabled
                // again.
                uiState.message?.let {
                    scaffoldState.snackbarHostState.showSnackbar(it)
                    onSaved()
                }
            }
        }

        // error dialog
        when (val failureType = uiState.failureType) {
            is PinCodeException.PinCodeAssignedException -> {
                // A null pin is shown as an empty string in the message. Confirming calls
                // onGeneratePinCode, which for this failure only clears failureType.
                EcosystemAlertDialog(
                    stringResource(id = R.string.entry_code_conflict),
                    stringResource(
                        id = R.string.entry_code_assigned_to,
                        failureType.pin ?: "",
                        failureType.firstName,
                        failureType.lastName
                    ),
                    stringResource(id = R.string.all_ok),
                    onConfirm = onGeneratePinCode
                )
            }

            is PinCodeException.PinCodeInnerException -> {
                // Confirming falls into the final branch of onGeneratePinCode, so this dialog is
                // only dismissed.
                EntryCodeErrorDialog(failureType.errorCode, onGeneratePinCode)
            }

            is PinCodeException.PinCodeGenerateNetworkException -> {
                // Retry generates the PIN again; back clears the failure and also leaves the
                // screen.
                NetworkErrorDialog(
                    onGeneratePinCode,
                    onBack
                )
            }

            is PinCodeException.PinCodeBLEOffException -> {
                // Retry repeats the save or delete recorded in the exception's operationType; back
                // only dismisses the dialog.
                BluetoothClosedDialog(
                    onGeneratePinCode,
                    onBack
                )
            }

            else -> {}
        }
    }
}

/**
 * Links the two view models to EntryCodeUI: it keeps the UI state, maps every view-model result
 * onto it, and turns dialog buttons into retries, dismissals or navigation.
 */
@Composable
fun PinCodeScreen(
    pinCodeViewModel: PinCodeViewModel,
    accessControlBaseViewModel: AccessControlBaseViewModel,
    navBack: () -> Unit,
    pinCodeType: PinCodeType
) {

    // Saved across recreation; it starts with only the PIN type set until the first
    // PinCodeViewProperties result arrives.
    val uiState = rememberSaveable {
        mutableStateOf(PinCodeUiState(pinCodeType = pinCodeType))
    }

    val viewState = pinCodeViewModel.viewState.collectAsState()

    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on Unit, so the observer is added once while this composable stays in composition,
    // bound to the current lifecycle owner.
    LaunchedEffect(Unit) {
        accessControlBaseViewModel.accessManagementEvent.observe(
            lifecycleOwner,
            EventObserver {
                pinCodeViewModel.onAccessManagementEvent(it)
            }
        )
    }

    // error/success message string
    val deleteSuccessText = stringResource(id = R.string.message_delete_successfully)
    // These strings are read during composition because stringResource is composable and cannot be
    // called inside the effect's coroutine.
    val deleteFailedText = stringResource(id = R.string.message_delete_failed)
    val saveSuccessText = stringResource(id = R.string.message_save_successfully)
    val saveFailedText = stringResource(id = R.string.message_save_failed)

    // Restarts on each new result. A run still waiting in delay before navBack is cancelled if
    // another result arrives first.
    LaunchedEffect(viewState.value) {
        when (val viewState = viewState.value) {
            is ViewModelResult.Success -> {
                // Every success result starts from a copy with progress and failure cleared, then
                // applies its own fields.
                val successState = uiState.value.copy(progressType = null, failureType = null)
                when (val state = viewState.value) {
                    is PinCodeViewModel.ViewState.PinCodeViewProperties -> {
                        val pinProperties = state.pinCodeGetterProperties
                        // Pending means the code's state is DELETING or CREATED. A null pinCode
                        // gives a null state, so CREATED yields true and null yields false.
                        val canBePinning = pinProperties.pinCode?.state.let {
                            it == EntryCodeState.DELETING ||
                                    it == EntryCodeState.CREATED
                        }
                        uiState.value = successState.copy(
                            pinCodeType = pinCodeType,
                            hasPin = pinProperties.hasPin,
                            isPendingState = canBePinning,
                            pin = pinProperties.pinCode?.pin ?: "",
                            maxPinLength = pinProperties.pinLength,
                            userName = pinProperties.userName,
                            lockName = pinProperties.lockName,
                            isGuestViewHimSelf = pinProperties.guestViewHimSelf
                        )
                        // A user without a PIN gets one generated straight away; the new code
                        // comes back later as GeneratePinForUser.
                        if (!pinProperties.hasPin) {
                            pinCodeViewModel.generatePinForUser()
                        }
                    }

                    is PinCodeViewModel.ViewState.PinCodeChanged -> {
                        // Copies the view model's edit result: the current text and whether it
                        // differs from the stored code.
                        uiState.value = successState.copy(isPinChanged = state.isPinChanged, pin = state.pin)
                    }

                    is PinCodeViewModel.ViewState.DeletePinCodeSuccess -> {
                        // Clearing the change and pending flags turns off isPinReady. The message
                        // starts the snackbar, and the screen navigates back after one second even
                        // if the snackbar is still showing.
                        uiState.value = successState.copy(
                            isPinChanged = false,
                            isPendingState = false,
                            message = deleteSuccessText
                        )
                        delay(1000)
                        navBack()
                    }

                    is PinCodeViewModel.ViewState.SavePinCodeSuccess -> {
                        // Same ending as a delete: save is disabled, a success message is shown,
                        // and the screen goes back after one second.
                        uiState.value = successState.copy(
                            isPinChanged = false,
                            isPendingState = false,
                            message = saveSuccessText
                        )
                        delay(1000)
                        navBack()
                    }

                    is PinCodeViewModel.ViewState.GeneratePinForUser -> {
                        // A generated PIN counts as a change, so once it has full length it makes
                        // the screen ready to save.
                        uiState.value = successState.copy(isPinChanged = true, pin = state.pin)
                    }

                    is PinCodeViewModel.ViewState.OnBackPressEvent -> {
                        // While a success message is pending the screen is about to close by
                        // itself, so the back press is not passed on. Otherwise the activity view
                        // model is told whether there are unsaved changes.
                        if (uiState.value.message == null) {
                            accessControlBaseViewModel.postAccessManagementEvent(
                                AccessControlBaseViewModel.AccessManagementEvent.CheckChangedDataEvent(
                                    uiState.value.isPinChanged
                                )
                            )
                        }
                    }
                }
            }

            is ViewModelResult.Failure -> {
                // Only save and delete failures give snackbar text; other failures show a dialog
                // selected from failureType.
                var err = when (viewState.cause) {
                    is PinCodeException.PinCodeDeleteException -> deleteFailedText
                    is PinCodeException.PinCodeSaveException -> saveFailedText
                    else -> null
                }
                // A cause that is not a PinCodeException becomes a null failureType, so no dialog
                // appears and only the progress is cleared.
                uiState.value =
                    uiState.value.copy(
                        progressType = null,
                        failureType = viewState.cause as? PinCodeException,
                        message = err
                    )
            }

            is ViewModelResult.Processing -> {
                // A tag of any other type leaves progressType null, which keeps Done enabled
                // during that operation.
                uiState.value =
                    uiState.value.copy(
                        progressType = viewState.tag as? PinCodeViewModel.PinCodeProgressType,
                        failureType = null,
                        message = null
                    )
            }

            else -> {}
        }
    }

    EntryCodeUI(
        uiState = uiState.value,
        onPinCodeChange = pinCodeViewModel::onPinCodeChange,
        onSavePinCode = { pinCodeViewModel.savePinCode(it) },
        onDeletePinCode = pinCodeViewModel::deletePinCode,
        onGeneratePinCode = {
            when (val exception = uiState.value.failureType) {
                is PinCodeException.PinCodeGenerateNetworkException -> {
                    // Each branch clears failureType first, so the dialog closes before the retry
                    // starts.
                    uiState.value = uiState.value.copy(failureType = null)
                    pinCodeViewModel.generatePinForUser()
                }

                is PinCodeException.PinCodeBLEOffException -> {
                    uiState.value = uiState.value.copy(failureType = null)
                    // Any operation type other than SAVE or DELETE only dismisses the dialog.
                    when (exception.operationType) {
                        PinCodeOperationType.SAVE -> {
                            pinCodeViewModel.savePinCode(uiState.value.pin)
                        }

                        PinCodeOperationType.DELETE -> {
                            pinCodeViewModel.deletePinCode()
                        }

                        else -> {}
                    }
                }

                else -> {
                    // The assigned-code and inner-error dialogs end here, with no further action.
                    uiState.value = uiState.value.copy(failureType = null)
                }
            }
        },
        onBack = {
            if (uiState.value.failureType is PinCodeException.PinCodeGenerateNetworkException) {
                // Only the PIN-generation network failure leaves the screen on back; every other
                // dialog is just dismissed.
                uiState.value = uiState.value.copy(failureType = null)
                navBack()
            } else {
                uiState.value = uiState.value.copy(failureType = null)
            }
        },
        onSaved = {
            uiState.value = uiState.value.copy(message = null)
        }
    )
}

/**
 * Preview of the distress-code screen with the inner-error dialog for code 3 shown over the
 * GENERATING progress state; it sets the theme before drawing.
 */
@SuppressLint("UnrememberedMutableState")
@Preview(showSystemUi = true)
@Composable
fun PinCodeScreenPreview() {
    MainTheme.currentTheme = Theme.YaleChina
    EntryCodeUI(
        uiState = PinCodeUiState(
            pinCodeType = PinCodeType.DISTRESS_CODE,
            hasPin = true,
            failureType = PinCodeException.PinCodeInnerException(3),
            progressType = PinCodeViewModel.PinCodeProgressType.GENERATING,
            pin = "123456",
            maxPinLength = 6,
            userName = "John Doe",
            lockName = "Lock Name"
        )
    )
}

/**
 * Preview of an entry code with Chinese locale and Chinese names, with no dialog or progress.
 */
@Preview(showSystemUi = true, locale = "zh-rCN")
@Composable
fun PinCodeScreenPreviewChinese() {
    MainTheme.currentTheme = Theme.Panpan
    EntryCodeUI(
        uiState = PinCodeUiState(
            pinCodeType = PinCodeType.ENTRY_CODE,
            hasPin = true,
            pin = "123456",
            maxPinLength = 6,
            userName = "张三",
            lockName = "前门"
        )
    )
}

/**
 * Preview of a guest viewing their own code, which leaves Done disabled through
 * isGuestViewHimSelf.
 */
@Preview(showSystemUi = true, locale = "zh-rCN")
@Composable
fun PinCodeScreenPreviewGuest() {
    MainTheme.currentTheme = Theme.GatemanChina
    EntryCodeUI(
        uiState = PinCodeUiState(
            pinCodeType = PinCodeType.ENTRY_CODE,
            hasPin = true,
            pin = "123456",
            maxPinLength = 6,
            userName = "John Doe",
            lockName = "Lock Name",
            isGuestViewHimSelf = true
        )
    )
}

/**
 * Turns a sync error code into dialog texts. Code 3 alone gets the pin_code_exist title and
 * content, 0 shows the code-taken text, 1 the no-lock-connection text, and 2 or any unknown code
 * the generic text. For example, errorCode 1 shows entry_code_error_title with
 * entry_code_error_no_lock_connection.
 */
@Composable
fun EntryCodeErrorDialog(
    @EntryCodeSyncException.EntryCodeSyncError errorCode: Int,
    onConfirm: () -> Unit,
) {
    EcosystemAlertDialog(
        if (errorCode == 3) {
            R.string.pin_code_exist_title
        } else {
            R.string.entry_code_error_title
        },
        when (errorCode) {
            2 -> {
                R.string.entry_code_generic_error
            }

            1 -> {
                R.string.entry_code_error_no_lock_connection
            }

            0 -> {
                R.string.entry_code_error_code_taken
            }

            3 -> {
                R.string.pin_code_exist_content
            }

            else -> {
                R.string.entry_code_generic_error
            }
        },
        R.string.all_ok,
        onConfirm,
    )
}
