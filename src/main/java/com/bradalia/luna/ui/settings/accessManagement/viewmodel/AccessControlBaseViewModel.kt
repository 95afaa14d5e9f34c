/*
 * The view model turns taps on access-control settings rows into a description of the next screen
 * or confirmation dialog, and turns dialog button presses into follow-up navigation events. The UI
 * passes an item to stateChanged, which picks a Wrapper from the item's type and value and posts
 * it as a CurrentFragmentEvent. When a dialog built from a dialog Wrapper is answered,
 * onAlertDialogAction matches the dialog's tag and posts the next event. In this class, every
 * emission goes through postAccessManagementEvent onto the one accessManagementEvent LiveData,
 * each wrapped in Event.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewmodel

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.dialog.AccessV2AlertDialogFragment
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlBaseItem
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlModelType.*
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.*
import com.bradalia.luna.utils.viewmodel.Event
import org.slf4j.LoggerFactory

class AccessControlBaseViewModel : ViewModel() {

    /**
     * Events observed by the UI. CheckChangedDataEvent defaults its tag to TAG_SAVE_PIN_CODE,
     * which matches the save/discard branch of onAlertDialogAction, so a dialog shown with that
     * tag gets back or discard handling.
     */
    sealed class AccessManagementEvent {
        data class CheckChangedDataEvent(val result: Boolean,
                                         val dialogTag: String = TAG_SAVE_PIN_CODE) : AccessManagementEvent()
        object InterruptBackPressEvent : AccessManagementEvent()
        object BackPressEvent : AccessManagementEvent()
        object DiscardDraft : AccessManagementEvent()

        data class CurrentFragmentEvent(val wrapper: Wrapper) : AccessManagementEvent()
        object RefreshEvent : AccessManagementEvent()
    }

    /**
     * Destinations chosen by stateChanged. Screen wrappers carry the deviceId to open. Dialog
     * wrappers carry string resource ids and the tag that onAlertDialogAction later matches on.
     */
    sealed class Wrapper {
        object AccessControl : Wrapper()
        data class AccessLevelWrapper(val deviceId: String) : Wrapper()
        data class AccessScheduleWrapper(val deviceId: String) : Wrapper()
        data class AccessDoorbellWrapper(val deviceId: String) : Wrapper()
        data class AccessEntryCodeWrapper(val deviceId: String) : Wrapper()
        data class AccessDistressCodeWrapper(val deviceId: String) : Wrapper()
        data class AccessRfidNotRegisterWrapper(val deviceId: String) : Wrapper()
        data class AccessRfidRegisteredWrapper(val deviceId: String) : Wrapper()
        /**
         * The not-registered fingerprint screen gets the multi-credential flag, since the
         * registered case picks a list or single screen from the same flag.
         */
        data class AccessFingerNotRegisterWrapper(val deviceId: String, val supportMultiCredential: Boolean) : Wrapper()
        data class AccessFingerListRegisteredWrapper(val deviceId: String) : Wrapper()
        data class AccessFingerRegisteredWrapper(val deviceId: String) : Wrapper()
        data class EditCredentialOnlyUserNameWrapper(val deviceId: String): Wrapper()

        data class DialogChangeCredentialForSchedule(@StringRes val title: Int, @StringRes val content: Int, @StringRes val positiveText: Int, val dialogTag: String) : Wrapper()
        data class DialogChangeScheduleForCredential(val deviceId: String, @StringRes val title: Int, @StringRes val content: Int, @StringRes val positiveText: Int, @StringRes val negativeText: Int, val dialogTag: String) : Wrapper()
    }

    /**
     * Exposed read-only, but backed by MutableLiveData so that postAccessManagementEvent can cast
     * it back and post to it.
     */
    val accessManagementEvent: LiveData<Event<AccessManagementEvent>> = MutableLiveData()

    companion object {

        val logger = LoggerFactory.getLogger(AccessControlBaseViewModel::class.java.simpleName)!!

        // Argument key that onAlertDialogAction reads the device id from; a schedule-change dialog
        // missing it only logs an error, and no navigation follows.
        const val DEVICE_ID = "AccessControlBaseViewModel.devicesId"

        const val TAG_SAVE_PIN_CODE = "AccessControlBaseViewModel.SavePinCodeAlert"


    }

    /**
     * Picks the destination by item.type, then by item.value within some types. Every listed type
     * casts item to AccessControlSettingsItem, so any other subclass throws ClassCastException.
     * Example: TYPE_FINGERPRINT, STATE_REGISTERED and supportMultiCredential true give
     * AccessFingerListRegisteredWrapper(deviceId).
     */
    fun stateChanged(item: AccessControlBaseItem) {
        val wrapperResult = when (item.type) {
            TYPE_ACCESS -> Wrapper.AccessLevelWrapper((item as AccessControlSettingsItem).deviceId)
            TYPE_SCHEDULE -> {
                // Used as a statement, the cast smart-casts item for the rest of this block, which
                // makes item.value readable.
                item as AccessControlSettingsItem
                when (item.value) {
                    // Each warning gives an OK-only information dialog. Its tag reaches the
                    // ChangeCredentialForSchedule branch of onAlertDialogAction, which only logs.
                    STATE_ALWAYS_HAD_ENTRY_CODE_WARNING -> Wrapper.DialogChangeCredentialForSchedule(R.string.schedule_for_credential_note, R.string.schedule_need_entry_code_change, R.string.all_ok, "AccessControlBaseViewModel.ChangeCredentialForSchedule")
                    STATE_ALWAYS_HAD_RFID_WARNING -> Wrapper.DialogChangeCredentialForSchedule(R.string.schedule_for_credential_note, R.string.schedule_need_rfid_change, R.string.all_ok, "AccessControlBaseViewModel.ChangeCredentialForSchedule")
                    STATE_ALWAYS_HAD_FINGERPRINT_WARNING -> Wrapper.DialogChangeCredentialForSchedule(R.string.schedule_for_credential_note, R.string.schedule_need_fingerprint_change, R.string.all_ok, "AccessControlBaseViewModel.ChangeCredentialForSchedule")
                    else -> Wrapper.AccessScheduleWrapper((item as AccessControlSettingsItem).deviceId)
                }
            }
            TYPE_DOORBELL -> Wrapper.AccessDoorbellWrapper((item as AccessControlSettingsItem).deviceId)
            TYPE_ENTRY_CODE -> {
                item as AccessControlSettingsItem
                when (item.value) {
                    // Rather than the entry-code screen, a continue/cancel dialog is offered; its
                    // positive button leads to this device's schedule screen.
                    STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE -> Wrapper.DialogChangeScheduleForCredential(item.deviceId, R.string.schedule_for_credential_note, R.string.entry_code_need_schedule_change, R.string.continue_set_up, R.string.uppercase_cancel, "AccessControlBaseViewModel.ChangeScheduleForCredential")
                    else -> Wrapper.AccessEntryCodeWrapper((item as AccessControlSettingsItem).deviceId)
                }
            }
            TYPE_DISTRESS_CODE -> {
                item as AccessControlSettingsItem
                when (item.value) {
                    // The distress code reuses the entry-code message text.
                    STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE -> Wrapper.DialogChangeScheduleForCredential(item.deviceId, R.string.schedule_for_credential_note, R.string.entry_code_need_schedule_change, R.string.continue_set_up, R.string.uppercase_cancel, "AccessControlBaseViewModel.ChangeScheduleForCredential")
                    else -> Wrapper.AccessDistressCodeWrapper((item as AccessControlSettingsItem).deviceId)
                }
            }
            TYPE_RFID -> {
                item as AccessControlSettingsItem
                when (item.value) {
                    STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE -> Wrapper.DialogChangeScheduleForCredential(item.deviceId, R.string.schedule_for_credential_note, R.string.rfid_need_schedule_change, R.string.continue_set_up, R.string.uppercase_cancel, "AccessControlBaseViewModel.ChangeScheduleForCredential")
                    // A registered RFID opens its details; any other value that is not the
                    // schedule warning opens registration.
                    STATE_REGISTERED -> Wrapper.AccessRfidRegisteredWrapper((item as AccessControlSettingsItem).deviceId)
                    else -> Wrapper.AccessRfidNotRegisterWrapper((item as AccessControlSettingsItem).deviceId)
                }
            }
            TYPE_FINGERPRINT -> {
                item as AccessControlSettingsItem
                when (item.value) {
                    STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE -> Wrapper.DialogChangeScheduleForCredential(item.deviceId, R.string.schedule_for_credential_note, R.string.fingerprint_need_schedule_change, R.string.continue_set_up, R.string.uppercase_cancel, "AccessControlBaseViewModel.ChangeScheduleForCredential")
                    // An item that is being deleted still opens the registered view.
                    STATE_REGISTERED, STATE_DELETING_FOR_FP_RF ->
                        if (item.supportMultiCredential) {
                            Wrapper.AccessFingerListRegisteredWrapper(item.deviceId)
                        } else {
                            Wrapper.AccessFingerRegisteredWrapper(item.deviceId)
                        }
                    else -> Wrapper.AccessFingerNotRegisterWrapper(item.deviceId, item.supportMultiCredential)
                }
            }
            TYPE_EDIT_NAME_FOR_CREDENTIAL_ONLY_USER -> Wrapper.EditCredentialOnlyUserNameWrapper((item as AccessControlSettingsItem).deviceId)
            else -> {
                // An unmapped type throws here, so no event is posted for it.
                throw IllegalStateException("NOT a valid STATE for ----fragmentToDisplay----")
            }
        }

        // Posted rather than set, so observers receive it on the main thread after this call
        // returns.
        postAccessManagementEvent(AccessManagementEvent.CurrentFragmentEvent(wrapperResult))
    }

    /**
     * Routes by the dialog's tag, which must equal a tag string used in stateChanged or
     * TAG_SAVE_PIN_CODE. Actions without a branch fall into the empty else cases and do nothing.
     */
    fun onAlertDialogAction(dialogFragment: DialogFragment, dialogAction: AccessV2AlertDialogFragment.DialogAction) {
        when (dialogFragment.tag) {
            "AccessControlBaseViewModel.ChangeScheduleForCredential" -> {
                when (dialogAction) {
                    AccessV2AlertDialogFragment.DialogAction.POSITIVE -> {
                        // The device id comes from the dialog arguments under DEVICE_ID. A
                        // positive answer opens the schedule screen for that device, not the
                        // credential screen.
                        dialogFragment.arguments?.getString(DEVICE_ID, null)?.let {
                            postAccessManagementEvent(AccessManagementEvent.CurrentFragmentEvent(Wrapper.AccessScheduleWrapper(it)))
                        } ?: run {
                            logger.error("Some thing went wrong, miss the device_id from dialog")
                        }
                    }
                    // Cancel only logs; the dialog closes with no navigation.
                    AccessV2AlertDialogFragment.DialogAction.NEGATIVE -> {logger.debug("user click the dialog cancel button")}
                    else -> {}
                }
            }
            "AccessControlBaseViewModel.ChangeCredentialForSchedule" -> {
                when (dialogAction) {
                    AccessV2AlertDialogFragment.DialogAction.POSITIVE -> { logger.debug("user click the dialog OK button")}
                    else -> {}
                }
            }
            // Positive continues the back navigation; negative posts DiscardDraft instead.
            TAG_SAVE_PIN_CODE -> {
                when (dialogAction) {
                    AccessV2AlertDialogFragment.DialogAction.POSITIVE -> {
                        postAccessManagementEvent(AccessManagementEvent.BackPressEvent)
                    }
                    AccessV2AlertDialogFragment.DialogAction.NEGATIVE -> {
                        postAccessManagementEvent(AccessManagementEvent.DiscardDraft)
                    }
                    else -> {}
                }
            }
            else -> {
                // An unknown tag is logged, and nothing is posted.
                logger.error("You must hand wrong tag to this dialog")
            }
        }
    }

    /**
     * Asks observers to reload through the same event stream.
     */
    fun refresh() {
        postAccessManagementEvent(AccessManagementEvent.RefreshEvent)
    }

    /**
     * postValue may be called from any thread. Several posts made before the main thread runs
     * deliver only the last one, so two quick calls may reach observers as one event.
     */
    fun postAccessManagementEvent(event: AccessManagementEvent) {
        logger.debug("postAccessManagementEvent: {}", event)
        (accessManagementEvent as MutableLiveData).postValue(Event(event))
    }
}
