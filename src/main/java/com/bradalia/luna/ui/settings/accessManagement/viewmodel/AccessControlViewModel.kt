/*
 * Drives the screen that shows and edits one person's access to a house's locks and doorbells, and
 * removes that person from the house. The arguments name either a registered user or an invited
 * user by invitation IDs; the matching loader asks the repository for the person's accessible
 * devices, reads the house from the local database and turns each accessible lock and doorbell
 * into a flat list of UI items. That list and its lookup maps go out through viewStateLiveData,
 * while dialog steps go out through alertStateLiveData. The UI sends its dialog answers back
 * through processUserInput, which walks them through several alerts and then removeUser. Removals
 * are serialized by a mutex and report progress as Processing events under TAG_REMOVE_USER.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ble2.BackgroundSyncTask
import com.bradalia.luna.ble2.ManagedLockConnection
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.CredentialSyncDataChannel
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.House
import com.bradalia.luna.model.InvitedUser
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.SyncRequestResult
import com.bradalia.luna.model.User
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.network.dataStream.RxDataStreamMediator
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailRemoteDataSource
import com.bradalia.luna.ui.settings.accessManagement.AccessSaveManager
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlBaseItem
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlException
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlModelType.TYPE_ACCESS
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlModelType.TYPE_DISTRESS_CODE
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlModelType.TYPE_DOORBELL
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlModelType.TYPE_EDIT_NAME_FOR_CREDENTIAL_ONLY_USER
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlModelType.TYPE_ENTRY_CODE
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlModelType.TYPE_FINGERPRINT
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlModelType.TYPE_RFID
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlModelType.TYPE_SCHEDULE
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlModelType.TYPE_TITLE
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlModelType.TYPE_USER_DETAILS
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ADDING_FOR_CODE
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ALWAYS
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ALWAYS_HAD_ENTRY_CODE_WARNING
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ALWAYS_HAD_FINGERPRINT_WARNING
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ALWAYS_HAD_RFID_WARNING
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_CONTACTLESSKEY_ONLY
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_DELETING_FOR_CODE
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_DELETING_FOR_FP_RF
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_EDIT_CREDENTIAL_ONLY_USER_NAME
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_FINGERPRINT_ONLY
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_GUEST
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_KEYPAD_ONLY
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_NONE
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_NOT_REGISTERED
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_OFF
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_ON
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_OWNER
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_RECURRING
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_REGISTERED
import com.bradalia.luna.ui.settings.accessManagement.model.AccessControlSettingsItem.AccessControlSettingItemValues.STATE_TEMPORARY
import com.bradalia.luna.ui.settings.accessManagement.model.DeviceTitleItem
import com.bradalia.luna.ui.settings.accessManagement.model.PinCodeType
import com.bradalia.luna.ui.settings.accessManagement.model.UserDetailItem
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.StringUtil
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.sdk.ecosystem.model.accessv2.AccessLevel
import com.bradalia.sdk.ecosystem.model.accessv2.ConfiguredValue
import com.bradalia.sdk.ecosystem.model.accessv2.CredentialAccessType
import com.bradalia.sdk.ecosystem.model.accessv2.UserAccessibleDoorbell
import com.bradalia.sdk.ecosystem.model.accessv2.UserAccessibleLock
import com.tallevo.model.data.RemoveUserResponse
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.model.supporting.entryCode.schedule.ScheduleType
import kotlinx.android.parcel.Parcelize
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Works for one person per instance, fixed by accessControlData; a reload always rebuilds the item
 * list for that same person. The ioDispatcher is used for loading and removal work, so a test can
 * pass its own dispatcher instead of a real IO pool.
 */
class AccessControlViewModel(
        private val accessControlData: AccessControlViewModelArgs,
        private val houseRepository: HouseRepository,
        private val accessControlRepository: AccessControlRepository,
        augustApiClient: AugustAPIClientWrapper,
        private val dataStream: RxDataStreamMediator,
        private val ioDispatcher: CoroutineDispatcher,
        application: Application
) : AndroidViewModel(application) {

    /**
     * Holds the last built view state. It is internal and mutable so that code in the same module
     * can set it directly; the UI observes it through accessControlViewState.
     */
    internal val viewStateLiveData: MutableLiveData<ViewModelResult<AccessControlViewState>> = MutableLiveData()
    /**
     * One lock connection is shared by the credential deletion in accessSaveManager and by the
     * per-lock sync loop in removeUser, so the removal code shuts it down or closes it between
     * uses.
     */
    private val managedLockConnection = ManagedLockConnection()
    /**
     * Deletes a removed user's credentials from each lock, working through the shared
     * managedLockConnection.
     */
    private val accessSaveManager = AccessSaveManager(
            augustApiClient,
            managedLockConnection
    )
    /**
     * Carries dialog steps and removal progress to the UI. It is separate from the view state, so
     * that alerts and progress events do not replace the item list.
     */
    private var alertStateLiveData = MutableLiveData<ViewModelResult<AlertState>>()
    /**
     * Lets only one removeUser coroutine run its body at a time. An invited user with several
     * invitation IDs starts one removal per ID, and these then run one after another instead of at
     * the same time.
     */
    private val removeUserMutex = Mutex()
    /**
     * Counts removals started but not yet inside the mutex. It is incremented before launch and
     * decremented as soon as the lock is taken, so a finishing removal that sees a value above
     * zero knows that another one is still waiting.
     */
    private val queuedRemovals = AtomicInteger()
    /**
     * Credential removal error found by handleRemoveUserResult, held until the last queued removal
     * finishes and shown in place of the normal end alert. It is cleared once it is posted.
     */
    private var credentialRemovalError: AlertState.ErrorRemovingAllCredential? = null

    /**
     * Snapshot of everything the screen needs after one load: who is looking, who is being edited,
     * the house, its devices, id lookup maps and the ordered item list. isFinishActivity is set by
     * the registered-user loader when the list holds only the user details item.
     */
    class AccessControlViewState(
            val currentUser: User,
            val wrappedUser: UserWrapper,
            val house: House,
            val canRemove: Boolean,
            val doorbells: List<Doorbell>,
            val locks: List<Lock>,
            val devices: List<AugDevice>,
            val lockMap: Map<String, Lock>,
            val doorbellMap: Map<String, Doorbell>,
            val userItemList: List<AccessControlBaseItem>,
            var isFinishActivity: Boolean = false
    ) {
        /**
         * Either a registered User or an InvitedUser. It is Parcelable so that it can travel
         * inside items and alert data between screens.
         */
        sealed class UserWrapper : Parcelable {
            @Parcelize
            data class RegisteredUserWrapper(val user: User) : UserWrapper()

            @Parcelize
            data class InvitedUserWrapper(val invitedUser: InvitedUser) : UserWrapper()
        }

        /**
         * Computed on first read and then kept. An invited user is never the viewer; a registered
         * user is the viewer when it equals currentUser.
         */
        private val viewingSelfLazy: Lazy<Boolean> = lazy {
            when (wrappedUser) {
                is UserWrapper.InvitedUserWrapper -> {
                    false
                }
                is UserWrapper.RegisteredUserWrapper -> {
                    currentUser == wrappedUser.user
                }
            }
        }
        val isViewingSelf: Boolean
            get() = viewingSelfLazy.value
    }

    /**
     * Read-only view of viewStateLiveData for observers.
     */
    val accessControlViewState: LiveData<ViewModelResult<AccessControlViewState>> get() = viewStateLiveData

    /**
     * Dialog steps of the removal flow. Alerts are posted with userActionOnAlert set to null; the
     * UI sends the same kind back through processUserInput with POSITIVE or NEGATIVE filled in,
     * and the handlers treat null like NEGATIVE.
     */
    sealed class AlertState {
        enum class USER_ACTION_ON_ALERT {
            POSITIVE, NEGATIVE
        }

        /**
         * Sent by removeUserActionInitiated to start the removal dialogs, beginning with the video
         * subscription check.
         */
        object InitiateAlert : AlertState()
        class VideoSubscriptionAlert(val userActionOnAlert: USER_ACTION_ON_ALERT?) : AlertState()
        class RemoveYourSelfAlert(val userActionOnAlert: USER_ACTION_ON_ALERT?) : AlertState()
        class RemoveGuestAlert(
                val accessControlData: AccessControlData?,
                val userActionOnAlert: USER_ACTION_ON_ALERT?
        ) : AlertState()

        class UserHasZwaveAlert(
                val zwaveEnabledLocks: String?,
                val userActionOnAlert: USER_ACTION_ON_ALERT?
        ) : AlertState()

        class UserHasHomeKitAlert(
                val homeKitEnabledLocks: String?,
                val userActionOnAlert: USER_ACTION_ON_ALERT?
        ) : AlertState()

        class UserHasZwaveAndHomeKitAlert(
                val zwaveEnabledLocks: String?,
                val homeKitEnabledLocks: String?,
                val userActionOnAlert: USER_ACTION_ON_ALERT?
        ) : AlertState()

        object DismissAlert : AlertState()
        object DismissAlertAndFinish : AlertState()
        /**
         * End of a removal of someone other than the viewer. It is also the result after any
         * choice on a Z-Wave or HomeKit alert.
         */
        object FinishRemovingUser : AlertState()
        object FinishRemovingUserSelf : AlertState()

        class RemoveUserErrorAlert(val userActionOnAlert: USER_ACTION_ON_ALERT?) : AlertState()
        class LoadAccessDataErrorAlert(val userActionOnAlert: USER_ACTION_ON_ALERT?) : AlertState()
        /**
         * Built from the server's pinsNotDeleted title and message, either of which may be null;
         * continueRemovingUser sends one with both null to move on.
         */
        data class ErrorRemovingAllCredential(
                val errorTitle: String?,
                val errorMessage: String?
        ) : AlertState()
    }

    /**
     * Returns the state held by a Success or Processing result, and null for a Failure or before
     * the first load. Most actions below stop quietly when this is null.
     */
    fun getCurrentViewState(): AccessControlViewState? {
        return when (val result = viewStateLiveData.value) {
            is ViewModelResult.Success<AccessControlViewState> -> result.value
            is ViewModelResult.Processing<AccessControlViewState> -> result.value
            else -> null
        }
    }

    /**
     * Same unwrapping as getCurrentViewState, applied to the alert stream.
     */
    fun getCurrentAlertState(): AlertState? {
        return when (val result = alertStateLiveData.value) {
            is ViewModelResult.Success<AlertState> -> result.value
            is ViewModelResult.Processing<AlertState> -> result.value
            else -> null
        }
    }

    val alertState: LiveData<ViewModelResult<AlertState>> get() = alertStateLiveData

    /**
     * Judges whether a lock's access is unrestricted in time, using only the first schedule of the
     * combined lists.
     */
    private fun isAlwaysScheduled(userAccessibleLock: UserAccessibleLock) : Boolean {
        val allSchedules = userAccessibleLock.rules.lockPinCredentialsSchedule + userAccessibleLock.rules.otherSchedules
        // Pin credential schedules come first in the sum, so with one pin schedule of type
        // Recurring and an Always other schedule the result is false; with both lists empty it is
        // true.
        return allSchedules.isEmpty() || allSchedules.first().type == ScheduleType.Always
    }

    /**
     * Builds the access level row for one lock, choosing its status and whether it is shown and
     * tappable from the person's access level there.
     */
    private fun buildAccessItem(
            currentUser: User,
            userWrapper: AccessControlViewState.UserWrapper,
            userAccessibleLock: UserAccessibleLock
    ): AccessControlBaseItem {
        val setting: AccessControlSettingItemValues
        var isEnable = false
        var isVisible = false
        var isClickable = false
        // The credential-only levels, UNKNOWN and MANAGER all leave the three flags false, so the
        // row exists in the list but stays hidden.
        when (userAccessibleLock.accessLevel) {
            // A registered person with no access can be given access, so the row is shown and is
            // active only for registered users; for an invited person it is shown but neither
            // clickable nor enabled.
            AccessLevel.NONE -> {
                setting = STATE_NONE
                isClickable = userWrapper is AccessControlViewState.UserWrapper.RegisteredUserWrapper
                isVisible = true
                isEnable = isClickable
            }
            AccessLevel.UNKNOWN -> {
                setting = STATE_NONE
            }
            AccessLevel.KEYPADONLY -> {
                isEnable = false
                isVisible = false
                isClickable = false
                setting = STATE_KEYPAD_ONLY
            }
            AccessLevel.RFIDONLY -> {
                isEnable = false
                isVisible = false
                isClickable = false
                setting = STATE_CONTACTLESSKEY_ONLY
            }
            AccessLevel.FINGERPRINTONLY -> {
                isEnable = false
                isVisible = false
                isClickable = false
                setting = STATE_FINGERPRINT_ONLY
            }
            // An owner row is always shown and enabled, but it can be tapped only when it belongs
            // to another registered user, so the viewer cannot change their own owner level.
            AccessLevel.OWNER -> {
                setting = STATE_OWNER
                isClickable = userWrapper is AccessControlViewState.UserWrapper.RegisteredUserWrapper && currentUser != userWrapper.user
                isVisible = true
                isEnable = true
            }
            // Compares user IDs here rather than whole User objects as the OWNER branch does; it
            // is clickable only for a registered user other than the viewer.
            AccessLevel.GUEST -> {
                setting = STATE_GUEST
                isClickable = userWrapper is AccessControlViewState.UserWrapper.RegisteredUserWrapper && userWrapper.user.userID != currentUser.userID
                isVisible = true
                isEnable = isClickable
            }
            AccessLevel.MANAGER -> {
                setting = STATE_NONE
            }
        }
        // Every access row is marked as paired with the lock and carries the lock id, so the tap
        // handler knows which lock to change.
        return AccessControlSettingsItem(
                modelType = TYPE_ACCESS,
                currentStatus = setting,
                isEnabled = isEnable,
                isVisible = isVisible,
                isClickable = isClickable,
                userWrapper = userWrapper,
                deviceId = userAccessibleLock.lockId,
                isPairedWithLock = true
        )
    }

    /**
     * Builds the on or off row for a doorbell paired with a lock. Only the viewer's own ON row is
     * hidden and marked unpaired; every other case is a visible, clickable row.
     */
    private fun buildDoorbellItem(
            userWrapper: AccessControlViewState.UserWrapper,
            doorbell: Doorbell,
            userAccessibleDoorbell: UserAccessibleDoorbell?
    ): AccessControlBaseItem {
        val doorbellId = doorbell.id
        return when (userWrapper) {
            is AccessControlViewState.UserWrapper.InvitedUserWrapper -> {
                // For an invited person, ON needs both an accessible-doorbell record and a
                // membership check of its user or invitation id against the doorbell; a missing
                // record gives OFF.
                if (userAccessibleDoorbell != null &&
                        doorbell.isOwnerOrInvited(userAccessibleDoorbell.userIdOrInvitedUserId)
                ) {
                    createDoorbellItem(
                            doorbellId = doorbellId,
                            currentStatus = STATE_ON,
                            isPairedWithLock = true,
                            isClickable = true,
                            isVisible = true,
                            isEnabled = true,
                            userWrapper = userWrapper
                    )
                } else {
                    createDoorbellItem(
                            doorbellId = doorbellId,
                            currentStatus = STATE_OFF,
                            isPairedWithLock = true,
                            isClickable = true,
                            isVisible = true,
                            isEnabled = true,
                            userWrapper = userWrapper
                    )
                }
            }
            is AccessControlViewState.UserWrapper.RegisteredUserWrapper -> {
                if (doorbell.isOwnerOrInvited(userWrapper.user)) {
                    // Viewing one's own doorbell access gives an ON row that cannot be seen or
                    // tapped, so nobody removes their own doorbell access from here.
                    if (User.currentUser() == userWrapper.user) {
                        createDoorbellItem(
                                doorbellId = doorbellId,
                                currentStatus = STATE_ON,
                                isPairedWithLock = false,
                                isClickable = false,
                                isVisible = false,
                                isEnabled = false,
                                userWrapper = userWrapper
                        )
                    } else {
                        createDoorbellItem(
                                doorbellId = doorbellId,
                                currentStatus = STATE_ON,
                                isPairedWithLock = true,
                                isClickable = true,
                                isVisible = true,
                                isEnabled = true,
                                userWrapper = userWrapper
                        )
                    }
                } else {
                    createDoorbellItem(
                            doorbellId = doorbellId,
                            currentStatus = STATE_OFF,
                            isPairedWithLock = true,
                            isClickable = true,
                            isVisible = true,
                            isEnabled = true,
                            userWrapper = userWrapper
                    )
                }
            }
        }
    }

    /**
     * Common factory for doorbell rows, so every doorbell item gets TYPE_DOORBELL and the doorbell
     * id as its device id.
     */
    private fun createDoorbellItem(
            doorbellId: String,
            currentStatus: AccessControlSettingItemValues,
            isPairedWithLock: Boolean,
            isClickable: Boolean,
            isVisible: Boolean,
            isEnabled: Boolean,
            userWrapper: AccessControlViewState.UserWrapper
    ): AccessControlBaseItem {
        return AccessControlSettingsItem(
                modelType = TYPE_DOORBELL,
                currentStatus = currentStatus,
                isPairedWithLock = isPairedWithLock,
                isClickable = isClickable,
                isVisible = isVisible,
                isEnabled = isEnabled,
                userWrapper = userWrapper,
                deviceId = doorbellId
        )
    }

    /**
     * Row for renaming a person who exists only as a credential on the lock; addLockItems adds it
     * only for keypad-only, RFID-only and fingerprint-only levels.
     */
    private fun buildEditCredentialNameItem(
            userWrapper: AccessControlViewState.UserWrapper,
            userAccessibleLock: UserAccessibleLock
    ): AccessControlBaseItem {
        return AccessControlSettingsItem(
                modelType = TYPE_EDIT_NAME_FOR_CREDENTIAL_ONLY_USER,
                currentStatus = STATE_EDIT_CREDENTIAL_ONLY_USER_NAME,
                isPairedWithLock = true,
                isClickable = true,
                isVisible = true,
                isEnabled = true,
                userWrapper = userWrapper,
                deviceId = userAccessibleLock.lockId
        )
    }

    /**
     * True only when the viewer is looking at themselves and has GUEST or NONE access on this
     * lock. The credential builders use it to hide their rows from such a viewer unless a
     * credential is already set.
     */
    @VisibleForTesting
    fun isCurrentUserGuestOrNone(
            userWrapper: AccessControlViewState.UserWrapper,
            userAccessibleLock: UserAccessibleLock
    ): Boolean {
        val wrappedAndCurrent = when (userWrapper) {
            is AccessControlViewState.UserWrapper.RegisteredUserWrapper -> {
                User.currentUser() == userWrapper.user
            }
            is AccessControlViewState.UserWrapper.InvitedUserWrapper -> {
                false
            }
        }
        val isGuestOrNone = userAccessibleLock.accessLevel == AccessLevel.GUEST ||
                userAccessibleLock.accessLevel == AccessLevel.NONE
        return wrappedAndCurrent && isGuestOrNone
    }

    /**
     * Returns the schedule row for one lock, or null when the first schedule has a type other than
     * Always, Recurring or Temporary.
     */
    @VisibleForTesting
    @Suppress("ComplexMethod")
    fun getAccessScheduleSetting(
            userWrapper: AccessControlViewState.UserWrapper,
            userAccessibleLock: UserAccessibleLock,
            lock: Lock
    ): AccessControlBaseItem? {
        // The row is enabled only when the viewer owns the lock and edits a registered person who
        // is not an owner there; in every other case it is built but hidden and not clickable.
        val isInvited = userWrapper is AccessControlViewState.UserWrapper.InvitedUserWrapper
        val isOwnerEditingGuest =
                !isInvited && User.currentUser().isOwnerForLock(lock) && userAccessibleLock.accessLevel != AccessLevel.OWNER

        val isEnabled = isOwnerEditingGuest

        val rules = userAccessibleLock.rules
        // Locks without per-user schedules use the pin credential and other schedules together
        val schedule = if (lock.supportsSchedulePerUser()) {
            // On locks with per-user schedules, credential-only people use the pin credential
            // schedules and everyone else uses otherSchedules.
            when (userAccessibleLock.accessLevel) {
                AccessLevel.KEYPADONLY, AccessLevel.RFIDONLY, AccessLevel.FINGERPRINTONLY -> {
                    rules.lockPinCredentialsSchedule
                }
                else -> {
                    rules.otherSchedules
                }
            }
        } else {
            rules.lockPinCredentialsSchedule + rules.otherSchedules
        }

        val setting = when {
            // This check comes before the schedule type, so on a lock without per-user schedules
            // that supports entry codes, anyone with an entry code set ON or OFF gets the entry
            // code warning even when the schedule is Recurring.
            !lock.supportsSchedulePerUser() && lock.supportsEntryCodes() && (userAccessibleLock.entryCode == ConfiguredValue.ON || userAccessibleLock.entryCode == ConfiguredValue.OFF) -> {
                STATE_ALWAYS_HAD_ENTRY_CODE_WARNING
            }
            // Owners are always treated as unrestricted whatever their schedules hold, as is
            // anyone whose chosen schedule list is empty.
            userAccessibleLock.accessLevel == AccessLevel.OWNER || (schedule.isEmpty() || schedule.first().type == ScheduleType.Always) -> {
                // On locks without per-user schedules, a registered person's RFID then fingerprint
                // access, checked in that order, picks a warning state; for example RFID ON and
                // fingerprint ON gives the RFID warning.
                if (!lock.supportsSchedulePerUser()) {
                    when (userWrapper) {
                        is AccessControlViewState.UserWrapper.InvitedUserWrapper -> {
                            STATE_ALWAYS
                        }
                        is AccessControlViewState.UserWrapper.RegisteredUserWrapper -> {
                            when {
                                lock.supportsRFID() && userAccessibleLock.rfidAccess == ConfiguredValue.ON -> {
                                    STATE_ALWAYS_HAD_RFID_WARNING
                                }
                                lock.supportsFingerPrint() && userAccessibleLock.fingerprintAccess == ConfiguredValue.ON -> {
                                    STATE_ALWAYS_HAD_FINGERPRINT_WARNING
                                }
                                else -> {
                                    STATE_ALWAYS
                                }
                            }
                        }
                    }
                } else {
                    STATE_ALWAYS
                }
            }
            else -> {
                // Reached only when the list is not empty, because the previous branch took the
                // empty case, so first() cannot throw here.
                when (schedule.first().type) {
                    ScheduleType.Recurring -> {
                        STATE_RECURRING
                    }
                    ScheduleType.Temporary -> {
                        STATE_TEMPORARY
                    }
                    else -> {
                        null
                    }
                }
            }
        }

        // A null setting means no schedule row is added for this lock.
        return setting?.let {
            AccessControlSettingsItem(
                    modelType = TYPE_SCHEDULE,
                    currentStatus = setting,
                    isPairedWithLock = true,
                    isClickable = isEnabled,
                    isVisible = isEnabled,
                    isEnabled = isEnabled,
                    userWrapper = userWrapper,
                    deviceId = userAccessibleLock.lockId
            )
        }
    }

    /**
     * Person and house details carried by a RemoveGuestAlert so that the dialog can describe whom
     * it removes.
     */
    data class AccessControlData(
            val currentUser: User,
            val userWrapper: AccessControlViewState.UserWrapper,
            val house: House
    )

    /**
     * Builds the entry code or distress code row for one lock, or null when the lock lacks that
     * code type or the value is UNKNOWN.
     */
    @Suppress("ComplexMethod")
    private fun buildPinCodeItem(
            userWrapper: AccessControlViewState.UserWrapper,
            userAccessibleLock: UserAccessibleLock,
            lock: Lock?,
            pinCodeType: PinCodeType
    ): AccessControlBaseItem? {
        val isGuestOrNoneUser = isCurrentUserGuestOrNone(userWrapper, userAccessibleLock)
        /**
         * Starts hidden for a viewer looking at their own guest or none access; the ON and OFF
         * branches below turn it back on, so only the not-registered row stays hidden.
         */
        var isEnabled = !isGuestOrNoneUser

        val accessType = when (pinCodeType) {
            PinCodeType.ENTRY_CODE -> {
                CredentialAccessType.ENTRY_CODE
            }
            PinCodeType.DISTRESS_CODE -> {
                CredentialAccessType.DISTRESS_CODE
            }
        }

        val schedules = userAccessibleLock.rules.lockPinCredentialsSchedule
        /**
         * Takes the first pin credential schedule of the matching type, whose state tells whether
         * a change to the code is still pending on the lock.
         */
        val schedule = schedules.firstOrNull() {
            it.credentialAccessType == accessType
        }
        val accessStatus = when (pinCodeType) {
            PinCodeType.ENTRY_CODE -> {
                userAccessibleLock.entryCode
            }
            PinCodeType.DISTRESS_CODE -> {
                userAccessibleLock.distressCode
            }
        }

        val isLockSupported = when (pinCodeType) {
            PinCodeType.ENTRY_CODE -> {
                lock?.supportsEntryCodes() ?: false
            }
            PinCodeType.DISTRESS_CODE -> {
                lock?.supportsDistressPin() ?: false
            }
        }
        /**
         * Examples: entryCode ON with a matching schedule in DELETING gives
         * STATE_DELETING_FOR_CODE; OFF with one in CREATED gives STATE_ADDING_FOR_CODE; NONE on a
         * lock that supports the code gives STATE_NOT_REGISTERED.
         */
        val settingStatus = when (accessStatus) {
            ConfiguredValue.NONE -> {
                if (isLockSupported) {
                    STATE_NOT_REGISTERED
                } else {
                    // A null lock counts as not supported, so a code that was never set on an
                    // unknown lock gets no row at all.
                    return null
                }
            }
            ConfiguredValue.ON -> {
                isEnabled = true
                if (schedule?.state == EntryCodeState.DELETING) {
                    STATE_DELETING_FOR_CODE
                } else {
                    STATE_ON
                }
            }
            ConfiguredValue.OFF -> {
                isEnabled = true
                if (schedule?.state == EntryCodeState.CREATED) {
                    STATE_ADDING_FOR_CODE
                } else {
                    STATE_OFF
                }
            }
            ConfiguredValue.UNKNOWN -> {
                return null
            }
        }
        val modelType = when (pinCodeType) {
            PinCodeType.ENTRY_CODE -> {
                TYPE_ENTRY_CODE
            }
            PinCodeType.DISTRESS_CODE -> {
                TYPE_DISTRESS_CODE
            }
        }

        return AccessControlSettingsItem(
                modelType = modelType,
                currentStatus = settingStatus,
                isPairedWithLock = true,
                isClickable = isEnabled,
                isVisible = isEnabled,
                isEnabled = isEnabled,
                userWrapper = userWrapper,
                deviceId = userAccessibleLock.lockId
        )
    }

    /**
     * Builds the fingerprint row for one lock. Unlike the code rows, a null lock here counts as
     * supporting fingerprints and per-user schedules.
     */
    private fun buildFingerprintItem(
            userWrapper: AccessControlViewState.UserWrapper,
            userAccessibleLock: UserAccessibleLock,
            lock: Lock?
    ): AccessControlBaseItem? {
        // Same self-as-guest rule as the pin code rows: hidden unless a fingerprint is already
        // registered.
        val isGuestOrNoneUser = isCurrentUserGuestOrNone(userWrapper, userAccessibleLock)
        var isEnabled = !isGuestOrNoneUser
        // Only owners and guests get the multi-fingerprint screens (list, multi registration).
        val scheduleLevel = when (userAccessibleLock.accessLevel) {
            AccessLevel.OWNER, AccessLevel.GUEST -> {
                true
            }
            else -> false
        }
        // NONE and OFF both mean no fingerprint is set; only registered people get a row then, and
        // invited people get none.
        val settingStatus = when (userAccessibleLock.fingerprintAccess) {
            ConfiguredValue.NONE, ConfiguredValue.OFF -> {
                if (lock == null || lock.supportsFingerPrint()) {
                    when (userWrapper) {
                        is AccessControlViewState.UserWrapper.RegisteredUserWrapper -> {
                            // On a lock without per-user schedules, a time-limited person must
                            // first have their schedule changed before a fingerprint can be added,
                            // which is why the stricter not-registered state is picked.
                            if (lock == null || lock.supportsSchedulePerUser()) {
                                STATE_NOT_REGISTERED
                            } else {
                                if (isAlwaysScheduled(userAccessibleLock)) {
                                    STATE_NOT_REGISTERED
                                } else {
                                    STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE
                                }
                            }
                        }
                        is AccessControlViewState.UserWrapper.InvitedUserWrapper -> {
                            return null
                        }
                    }
                } else {
                    return null
                }
            }
            // Only the first fingerprint schedule is checked, so any later schedules in DELETING
            // do not change the registered state.
            ConfiguredValue.ON -> {
                isEnabled = true
                val schedules = userAccessibleLock.rules.lockPinCredentialsSchedule.filter {
                    it.credentialAccessType == CredentialAccessType.FINGERPRINT_ACCESS
                }
                if (schedules.firstOrNull()?.state == EntryCodeState.DELETING) {
                    STATE_DELETING_FOR_FP_RF
                } else {
                    STATE_REGISTERED
                }
            }
            ConfiguredValue.UNKNOWN -> {
                return null
            }
        }
        return AccessControlSettingsItem(
                modelType = TYPE_FINGERPRINT,
                currentStatus = settingStatus,
                isPairedWithLock = true,
                isClickable = isEnabled,
                isVisible = isEnabled,
                isEnabled = isEnabled,
                userWrapper = userWrapper,
                deviceId = userAccessibleLock.lockId,
                supportMultiCredential = scheduleLevel
        )
    }

    /**
     * Builds the RFID row with the same rules as the fingerprint row, except that an ON value does
     * not force the row visible for a viewer looking at their own guest or none access.
     */
    private fun buildRfidItem(
            userWrapper: AccessControlViewState.UserWrapper,
            userAccessibleLock: UserAccessibleLock,
            lock: Lock?
    ): AccessControlBaseItem? {
        val isGuestOrNoneUser = isCurrentUserGuestOrNone(userWrapper, userAccessibleLock)
        val isEnabled = !isGuestOrNoneUser

        // Example: a registered person with rfidAccess OFF on a lock without per-user schedules
        // whose first schedule is Temporary gives STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE.
        val settingStatus = when (userAccessibleLock.rfidAccess) {
            ConfiguredValue.NONE, ConfiguredValue.OFF -> {
                if (lock == null || lock.supportsRFID()) {
                    when (userWrapper) {
                        is AccessControlViewState.UserWrapper.InvitedUserWrapper -> {
                            return null
                        }
                        is AccessControlViewState.UserWrapper.RegisteredUserWrapper -> {
                            if (lock == null || lock.supportsSchedulePerUser()) {
                                STATE_NOT_REGISTERED
                            } else {
                                if (isAlwaysScheduled(userAccessibleLock)) {
                                    STATE_NOT_REGISTERED
                                } else {
                                    STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE
                                }
                            }
                        }
                    }
                } else {
                    return null
                }
            }
            ConfiguredValue.ON -> {
                val schedules = userAccessibleLock.rules.lockPinCredentialsSchedule.filter {
                    it.credentialAccessType == CredentialAccessType.CONTACTLESS_KEY
                }
                if (schedules.firstOrNull()?.state == EntryCodeState.DELETING) {
                    STATE_DELETING_FOR_FP_RF
                } else {
                    STATE_REGISTERED
                }
            }
            ConfiguredValue.UNKNOWN -> {
                return null
            }
        }

        return AccessControlSettingsItem(
                modelType = TYPE_RFID,
                currentStatus = settingStatus,
                isPairedWithLock = true,
                isClickable = isEnabled,
                isVisible = isEnabled,
                isEnabled = isEnabled,
                userWrapper = userWrapper,
                deviceId = userAccessibleLock.lockId
        )
    }

    /**
     * Header row that names the door before the rows belonging to it.
     */
    private fun createTitleItem(userWrapper: AccessControlViewState.UserWrapper, doorName: String): AccessControlBaseItem {
        return DeviceTitleItem(
                modelType = TYPE_TITLE,
                userWrapper = userWrapper,
                doorName = doorName
        )
    }

    /**
     * Adds a title and an ON or OFF item for a doorbell the user can access
     */
    private fun addDoorbellItems(
            itemList: MutableList<AccessControlBaseItem>,
            doorbell: UserAccessibleDoorbell,
            doorbellName: String,
            userWrapper: AccessControlViewState.UserWrapper
    ) {
        // The title is added before the level check, so a level other than OWNER or NONE throws
        // after the title is already in the list.
        itemList.add(createTitleItem(userWrapper, doorbellName))
        val isRegisteredUser =
                userWrapper is AccessControlViewState.UserWrapper.RegisteredUserWrapper
        // Only OWNER and NONE are handled; the registered-user loader filters NONE out before
        // calling, so there only OWNER reaches here.
        when (doorbell.accessLevel) {
            AccessLevel.OWNER -> {
                // ON state, clickable if user is registered
                itemList.add(
                        createDoorbellItem(
                                doorbellId = doorbell.doorbellId,
                                currentStatus = STATE_ON,
                                isPairedWithLock = false,
                                isClickable = isRegisteredUser,
                                isVisible = true,
                                isEnabled = true,
                                userWrapper = userWrapper
                        )
                )
            }
            AccessLevel.NONE -> {
                // OFF state, clickable if user is registered
                itemList.add(
                        createDoorbellItem(
                                doorbellId = doorbell.doorbellId,
                                currentStatus = STATE_OFF,
                                isPairedWithLock = false,
                                isClickable = isRegisteredUser,
                                isVisible = true,
                                isEnabled = true,
                                userWrapper = userWrapper
                        )
                )
            }
            else -> {
                throw IllegalStateException("Doorbell Access level is not recognized")
            }
        }
    }

    /**
     * Appends all rows for one accessible lock in a fixed order: the rename row for
     * credential-only people, the access row, the schedule row when the lock is known, then
     * credential rows by level and, for owners and guests, the paired doorbell row.
     */
    private fun addLockItems(
            itemList: MutableList<AccessControlBaseItem>,
            lockMap: Map<String, Lock>,
            userAccessibleLock: UserAccessibleLock,
            userAccessibleDoorbell: UserAccessibleDoorbell?,
            pairedDoorbell: Doorbell?,
            currentUser: User,
            userWrapper: AccessControlViewState.UserWrapper
    ) {
        // Credential-only levels get the rename row first because such a person exists only as a
        // credential on this lock.
        val accessLevel = userAccessibleLock.accessLevel
        when (accessLevel) {
            AccessLevel.KEYPADONLY, AccessLevel.FINGERPRINTONLY, AccessLevel.RFIDONLY -> {
                itemList.add(buildEditCredentialNameItem(userWrapper, userAccessibleLock))
            }
            else -> {
            }
        }
        itemList.add(
                buildAccessItem(
                        currentUser,
                        userWrapper,
                        userAccessibleLock
                )
        )

        // The lock may be missing from the map; then the schedule row is skipped and the
        // credential builders get a null lock.
        val lock = lockMap[userAccessibleLock.lockId]
        lock?.let {
            val scheduleSetting =
                    getAccessScheduleSetting(userWrapper, userAccessibleLock, lock)
            scheduleSetting?.let(itemList::add)
        }
        // Credential-only levels show just the one credential they rely on; owners and guests get
        // entry code, distress code, RFID and fingerprint rows in that order, each left out when
        // its builder returns null.
        when (accessLevel) {
            AccessLevel.KEYPADONLY -> {
                buildPinCodeItem(userWrapper, userAccessibleLock, lock, PinCodeType.ENTRY_CODE)?.let {
                    itemList.add(it)
                }
            }
            AccessLevel.RFIDONLY -> {
                buildRfidItem(userWrapper, userAccessibleLock, lock)?.let {
                    itemList.add(it)
                }
            }
            AccessLevel.FINGERPRINTONLY -> {
                buildFingerprintItem(userWrapper, userAccessibleLock, lock)?.let {
                    itemList.add(it)
                }
            }
            AccessLevel.OWNER, AccessLevel.GUEST -> {
                buildPinCodeItem(userWrapper, userAccessibleLock, lock, PinCodeType.ENTRY_CODE)?.let {
                    itemList.add(it)
                }
                buildPinCodeItem(userWrapper, userAccessibleLock, lock, PinCodeType.DISTRESS_CODE)?.let {
                    itemList.add(it)
                }
                buildRfidItem(userWrapper, userAccessibleLock, lock)?.let {
                    itemList.add(it)
                }
                buildFingerprintItem(userWrapper, userAccessibleLock, lock)?.let {
                    itemList.add(it)
                }
                // The doorbell row needs both the doorbell paired with this lock and the person's
                // access record for it.
                if (userAccessibleDoorbell != null && pairedDoorbell != null) {
                    itemList.add(
                            buildDoorbellItem(
                                    userWrapper,
                                    pairedDoorbell,
                                    userAccessibleDoorbell
                            )
                    )
                }
            }
            // No credential rows are added for these levels; MANAGER falls through to the empty
            // branch and also gets none.
            AccessLevel.NONE, AccessLevel.UNKNOWN -> {
                logger.debug("none user can not set credentials")
            }
            else -> {
            }
        }
    }

    /**
     * Posted as an event, so an observer handles it once rather than again on resubscription.
     */
    fun dismissAlert() {
        alertStateLiveData.postValue(ViewModelResult.Success.forEvent(AlertState.DismissAlert))
    }

    /**
     * Chooses the final confirmation: removing oneself, or removing another person with the
     * details the dialog needs. Nothing is posted when no view state is loaded.
     */
    private fun showRemoveSelfOrGuestAlert() {
        getCurrentViewState()?.let { state ->
            if (state.isViewingSelf) {
                alertStateLiveData.postValue(
                        ViewModelResult.Success.forEvent(
                                AlertState.RemoveYourSelfAlert(
                                        null
                                )
                        )
                )
            } else {
                alertStateLiveData.postValue(
                        ViewModelResult.Success.forEvent(
                                AlertState.RemoveGuestAlert(
                                        AccessControlData(
                                                state.currentUser, state.wrappedUser, state.house
                                        ), null
                                )
                        )
                )
            }
        }
    }

    /**
     * First step after InitiateAlert. Looking up subscriptions suspends, so it runs in
     * viewModelScope, and the warning comes before the normal confirmation only when the person
     * pays for video on one of the house doorbells.
     */
    private fun checkVideoSubscription() {
        viewModelScope.launch {
            if (hasVideoSubscription()) {
                alertStateLiveData.postValue(
                        ViewModelResult.Success.forEvent(
                                AlertState.VideoSubscriptionAlert(
                                        null
                                )
                        )
                )
            } else {
                showRemoveSelfOrGuestAlert()
            }
        }
    }

    /**
     * On POSITIVE it starts removal and returns without dismissing, because removeUser posts its
     * own progress and final alerts; NEGATIVE or null just dismisses.
     */
    private fun handleRemoveUserAction(viewStateAction: AlertState.USER_ACTION_ON_ALERT?) {
        when (viewStateAction) {
            AlertState.USER_ACTION_ON_ALERT.POSITIVE -> {
                // Remove the user now
                val state = getCurrentViewState() ?: return
                when (val wrapper = state.wrappedUser) {
                    is AccessControlViewState.UserWrapper.InvitedUserWrapper -> {
                        // Each distinct invitation ID gets its own removeUser call; these queue on
                        // the mutex and only the last to finish posts the end alert.
                        wrapper.invitedUser.invitationIDs.toSet().forEach { userId ->
                            removeUser(userId!!)
                        }
                    }
                    is AccessControlViewState.UserWrapper.RegisteredUserWrapper -> {
                        removeUser(wrapper.user.userID)
                    }
                }
                return
            }
            AlertState.USER_ACTION_ON_ALERT.NEGATIVE, null -> {
                // Do nothing
            }
        }
        dismissAlert()
    }

    /**
     * POSITIVE moves on to the removal confirmation; any other answer dismisses the dialog.
     */
    private fun handleVideoSubscriptionAction(viewState: AlertState.VideoSubscriptionAlert) {
        when (viewState.userActionOnAlert) {
            AlertState.USER_ACTION_ON_ALERT.POSITIVE -> {
                // User decided to go ahead and remove
                showRemoveSelfOrGuestAlert()
                return
            }
            AlertState.USER_ACTION_ON_ALERT.NEGATIVE, null -> {
                // Cancel
            }
        }
        dismissAlert()
    }

    /**
     * POSITIVE reloads the view state; any other answer posts DismissAlertAndFinish so the screen
     * closes.
     */
    private fun handleLoadErrorAction(userActionOnAlert: AlertState.USER_ACTION_ON_ALERT?) {
        when (userActionOnAlert) {
            AlertState.USER_ACTION_ON_ALERT.POSITIVE -> {
                // Retry
                loadAccessControlViewState(false)
                return
            }
            AlertState.USER_ACTION_ON_ALERT.NEGATIVE, null -> {
                // Abort
            }
        }
        alertStateLiveData.postValue(
                ViewModelResult.Success.forEvent(AlertState.DismissAlertAndFinish)
        )
    }

    /**
     * Both answers end the same way, with FinishRemovingUser.
     */
    private fun handleHomeKitAlert(viewState: AlertState.UserHasHomeKitAlert) {
        when (viewState.userActionOnAlert) {
            AlertState.USER_ACTION_ON_ALERT.POSITIVE -> {
                // User decided to go ahead and remove
            }
            AlertState.USER_ACTION_ON_ALERT.NEGATIVE, null -> {
                // Cancel
            }
        }
        alertStateLiveData.postValue(
                ViewModelResult.Success.forEvent(AlertState.FinishRemovingUser)
        )
    }

    /**
     * Like the HomeKit handler, any answer ends with FinishRemovingUser.
     */
    private fun handleZwaveAndHomeKitAlert(viewState: AlertState.UserHasZwaveAndHomeKitAlert) {
        when (viewState.userActionOnAlert) {
            AlertState.USER_ACTION_ON_ALERT.POSITIVE -> {
                // User decided to go ahead and remove
            }
            AlertState.USER_ACTION_ON_ALERT.NEGATIVE, null -> {
                // Cancel
            }
        }
        alertStateLiveData.postValue(
                ViewModelResult.Success.forEvent(AlertState.FinishRemovingUser)
        )
    }

    /**
     * Any answer to the Z-Wave alert chains into the HomeKit alert when the removed person owned a
     * HomeKit lock; otherwise the flow ends with FinishRemovingUser.
     */
    private fun handleZwaveAlert(viewState: AlertState.UserHasZwaveAlert) {
        when (viewState.userActionOnAlert) {
            AlertState.USER_ACTION_ON_ALERT.POSITIVE,
            AlertState.USER_ACTION_ON_ALERT.NEGATIVE,
            null -> {
                // When there is no view state to name the locks from, it ends with
                // FinishRemovingUser instead of the HomeKit alert.
                if (hasHomeKitAccess()) {
                    getCurrentViewState()?.let { state ->
                        alertStateLiveData.postValue(
                                ViewModelResult.Success.forEvent(
                                        AlertState.UserHasHomeKitAlert(
                                                getHomeKitEnabledLockNames(state.house),
                                                null
                                        )
                                )
                        )
                    } ?: run {
                        alertStateLiveData.postValue(
                                ViewModelResult.Success.forEvent(
                                        AlertState.FinishRemovingUser
                                )
                        )
                    }
                    return
                }
            }
        }
        alertStateLiveData.postValue(
                ViewModelResult.Success.forEvent(AlertState.FinishRemovingUser)
        )
    }

    /**
     * Builds the view state for a registered person. The steps run in order: check the viewer,
     * fetch accessible devices, read the user and house from the local store with one sync retry,
     * then build maps and items. Any failure returns a Failure result instead of throwing.
     */
    private suspend fun loadRegisteredUserState(
            registeredUserArgs: AccessControlViewModelArgs.RegisteredUserArgs,
            currentViewState: AccessControlViewState?
    ): ViewModelResult<AccessControlViewState> {
        val (houseId, userId) = registeredUserArgs
        val currentUser = User.currentUser()
        // Also checked before anything else, so that a missing viewer fails before any network
        // request.
        if (currentUser == null) {
            logger.error("Cannot find the current user")
            return ViewModelResult.Failure.forInitialization(
                    "Could not find the current user in the local store",
                    129
            )
        }
        // Viewing oneself is decided by user ID here, not by object equality as in isViewingSelf.
        val isSelf = currentUser.userID == userId
        val itemList = mutableListOf<AccessControlBaseItem>()
        var userAccessibleDoorbells: List<UserAccessibleDoorbell>? = null
        var userAccessibleLocks: List<UserAccessibleLock>? = null
        // Request locks to get the items
        val result = accessControlRepository.getUserAccessibleDevices(houseId, userId)
        // A failed device request ends the load at once with the repository error as the cause;
        // toFailureResult later sorts it into a network, server or operation error.
        when (result) {
            is AuResult.Success -> {
                // When viewing self, locks without access are left out
                userAccessibleLocks = if (isSelf)
                    result.value.locks.filter { it.accessLevel != AccessLevel.NONE }
                else
                    result.value.locks
                userAccessibleDoorbells = result.value.doorbells
            }
            is AuResult.Failure -> {
                return ViewModelResult.Failure.forInitialization(
                        "Could not get Managed User Locks",
                        result.error
                )
            }
        }

        // Either one missing from the local store triggers a single house sync and a second read;
        // whatever is still missing after it ends the load with a Failure.
        var wrappedUser = User.getFromDB(userId)
        var house: House? = houseRepository.houseFromDB(houseId)
        // Local database sync
        if (house == null || wrappedUser == null) {
            logger.warn("Could not find user, syncing with the server")
            // await suspends this coroutine until the Rx sync completes, so the second reads see
            // the synced data.
            DatabaseSyncService.performHouseSync(
                    houseId
            ).await()
            // Try again
            wrappedUser = User.getFromDB(userId)
            house = houseRepository.houseFromDB(houseId)
        }

        if (wrappedUser == null) {
            logger.error("Cannot find user")
            return ViewModelResult.Failure.forInitialization(
                    "Could not find the profile user in the local store",
                    130
            )
        }
        if (house == null) {
            logger.error("Cannot find house")
            return ViewModelResult.Failure.forInitialization(
                    "Could not find the house in the local store",
                    131
            )
        }
        // From here on the person is wrapped, so the item builders can handle registered and
        // invited people the same way.
        val user = AccessControlViewState.UserWrapper.RegisteredUserWrapper(wrappedUser)
        // Removal is offered only if the house has owned locks and the person is not the only
        // owner of them.
        val remove = house.ownedLocks().size > 0 && !house.isLockOwnerOnly(userId)
        // A person known only as a credential in this house gets no doorbell rows, so the
        // doorbells passed on are empty.
        val doorbells = if (!wrappedUser.isCredentialOnlyForHouse(house)) {
            // don't show doorbells in credential only mode
            house.houseDoorbells()
        } else emptyList<Doorbell>()
        // All house locks are used here, while the invited-user loader uses only owned locks.
        val ownedLocks = house.houseLocks()
        // Of the three lists, only the device list and the lock id to paired doorbell map are
        // used.
        val (_, devices, lockDoorbellMap) = AugustUtils.createPermissionsManagementLists(
                ownedLocks,
                doorbells,
                true
        )

        itemList.add(
                UserDetailItem(
                        modelType = TYPE_USER_DETAILS,
                        userWrapper = user
                )
        )

        // The maps start from the previous state's entries and then take fresh devices on top, so
        // ids seen in an earlier load stay in the map even when this load no longer lists them.
        val modifiableLockMap = currentViewState?.lockMap?.toMutableMap() ?: mutableMapOf<String, Lock>()
        val modifiableDoorbellMap =
                currentViewState?.doorbellMap?.toMutableMap() ?: mutableMapOf<String, Doorbell>()

        // Only locks and doorbells are expected; any other device type stops the load with an
        // exception.
        devices.forEach({ device ->
            when (device) {
                is Lock -> {
                    modifiableLockMap[device.id] = device
                }
                is Doorbell -> {
                    modifiableDoorbellMap[device.id] = device
                }
                else -> {
                    throw IllegalStateException("Unhandled logical operation")
                }
            }
        })

        // Keyed by doorbell id, putIfAbsent keeps the first record when the server lists a
        // doorbell twice.
        val doorbellLookup = HashMap<String?, UserAccessibleDoorbell?>()
        userAccessibleDoorbells?.forEach {
            doorbellLookup.putIfAbsent(it.doorbellId, it)
        }

        // Locks with NONE access are skipped, so a registered person's list shows only locks where
        // they hold some access.
        userAccessibleLocks?.forEach { userAccessibleLock ->
            val pairedDoorbell = lockDoorbellMap[userAccessibleLock.lockId]
            if (userAccessibleLock.accessLevel != AccessLevel.NONE) {
                addLockItems(
                        itemList,
                        modifiableLockMap,
                        userAccessibleLock,
                        doorbellLookup.getOrDefault(pairedDoorbell?.id, null),
                        pairedDoorbell,
                        currentUser,
                        user
                )
            }
        }

        // A doorbell gets its own block only when it is a known house doorbell and access is not
        // NONE; addDoorbellItems throws for any other level but OWNER.
        userAccessibleDoorbells?.forEach { userAccessibleDoorbell ->
            if (modifiableDoorbellMap.containsKey(userAccessibleDoorbell.doorbellId) &&
                    userAccessibleDoorbell.accessLevel != AccessLevel.NONE
            ) {
                addDoorbellItems(itemList, userAccessibleDoorbell, userAccessibleDoorbell.doorbellName, user)
            }
        }

        // A list holding only the user details row means there is nothing to manage, which is
        // passed on as isFinishActivity.
        val isSingleItem = itemList.size == 1
        return ViewModelResult.Success.forInitialization(
                AccessControlViewState(
                        currentUser,
                        user,
                        house,
                        remove,
                        doorbells,
                        ownedLocks,
                        devices,
                        modifiableLockMap,
                        modifiableDoorbellMap,
                        itemList,
                        isSingleItem
                )
        )
    }

    /**
     * Builds the view state for a person invited but not yet registered. It fetches devices by
     * invitation IDs first, then checks the viewer and reads the house with no sync retry.
     */
    private suspend fun loadInvitedUserState(
            nonRegisteredUserArgs: AccessControlViewModelArgs.InvitedUserArgs,
            currentViewState: AccessControlViewState?
    ): ViewModelResult<AccessControlViewState> {
        val (houseId, invitationIds, userName) = nonRegisteredUserArgs

        // The wrapper is built from the arguments alone, so an invited person needs no local user
        // record.
        val invitedUser = AccessControlViewState.UserWrapper.InvitedUserWrapper(invitedUser = InvitedUser(invitationIds, userName))

        // Request locks and doorbells to get the items
        val itemList = mutableListOf<AccessControlBaseItem>()
        var userAccessibleDoorbells: List<UserAccessibleDoorbell>? = null
        var userAccessibleLocks: List<UserAccessibleLock>? = null

        when (val result =
                accessControlRepository.getInvitedUserAccessibleDevices(houseId, invitationIds)) {
            is AuResult.Success -> {
                userAccessibleLocks = result.value.locks
                userAccessibleDoorbells = result.value.doorbells
            }
            is AuResult.Failure -> {
                return ViewModelResult.Failure.forInitialization(
                        "Failed to retrieve managed users",
                        result.error
                )
            }
        }

        // Unlike the registered loader, the viewer is checked after the network request.
        val currentUser = User.currentUser()
        if (currentUser == null) {
            logger.error("Cannot find the current user")
            return ViewModelResult.Failure.forInitialization(
                    "Could not find the current user in the local store",
                    129
            )
        }

        val house: House? = houseRepository.houseFromDB(houseId)
        if (house == null) {
            logger.error("Cannot find house")
            return ViewModelResult.Failure.forInitialization(
                    "Could not find the expected house in the local store",
                    131
            )
        }

        // For invited people, removal is offered whenever the viewer is an owner in the house.
        val hasOwner = house.hasOwner(currentUser)

        val doorbells = house.houseDoorbells()
        // Only owned locks feed the device list here.
        val ownedLocks = house.ownedLocks()
        val (_, devices, lockDoorbellMap) = AugustUtils.createPermissionsManagementLists(
                ownedLocks,
                doorbells,
                true
        )

        // The second argument is passed as false for invited people; the registered loader leaves
        // it at its default.
        itemList.add(
                UserDetailItem(
                        TYPE_USER_DETAILS,
                        false,
                        userWrapper = invitedUser
                )
        )

        // Same map merge as the registered loader: earlier entries stay and fresh devices
        // overwrite them.
        val modifiableLockMap = currentViewState?.lockMap?.toMutableMap() ?: mutableMapOf<String, Lock>()
        val modifiableDoorbellMap =
                currentViewState?.doorbellMap?.toMutableMap() ?: mutableMapOf<String, Doorbell>()

        devices.forEach({ device ->
            when (device) {
                is Lock -> {
                    modifiableLockMap[device.id] = device
                }
                is Doorbell -> {
                    modifiableDoorbellMap[device.id] = device
                }
                else -> {
                    throw IllegalStateException("Unhandled logical operation")
                }
            }
        })

        val doorbellLookup = HashMap<String?, UserAccessibleDoorbell?>()
        userAccessibleDoorbells?.forEach {
            doorbellLookup.putIfAbsent(it.doorbellId, it)
        }

        // Unlike the registered loader, NONE locks are not skipped, so they add their title-less
        // access row but no credential rows.
        userAccessibleLocks?.forEach { userAccessibleLock ->
            val pairedDoorbell = lockDoorbellMap[userAccessibleLock.lockId]
            addLockItems(
                    itemList,
                    modifiableLockMap,
                    userAccessibleLock,
                    doorbellLookup[pairedDoorbell?.id],
                    pairedDoorbell,
                    currentUser,
                    invitedUser
            )
        }

        // No NONE filter here, so a doorbell with NONE access shows as an OFF row, and any level
        // but OWNER or NONE throws.
        userAccessibleDoorbells?.forEach { userAccessibleDoorbell ->
            if (modifiableDoorbellMap.containsKey(userAccessibleDoorbell.doorbellId)) {
                addDoorbellItems(itemList, userAccessibleDoorbell, userAccessibleDoorbell.doorbellName, invitedUser)
            }
        }

        // isFinishActivity keeps its default false for invited people.
        return ViewModelResult.Success.forInitialization(
                AccessControlViewState(
                        currentUser,
                        invitedUser,
                        house,
                        hasOwner,
                        doorbells,
                        ownedLocks,
                        devices,
                        modifiableLockMap,
                        modifiableDoorbellMap,
                        itemList
                )
        )
    }

    /**
     * Picks the loader that matches the arguments and passes the state held now so that its maps
     * can be merged in.
     */
    suspend fun loadUserState(): ViewModelResult<AccessControlViewState> {
        return when (val argValues = accessControlData) {
            is AccessControlViewModelArgs.RegisteredUserArgs -> {
                loadRegisteredUserState(
                        argValues,
                        getCurrentViewState()
                )
            }
            is AccessControlViewModelArgs.InvitedUserArgs -> {
                loadInvitedUserState(
                        argValues,
                        getCurrentViewState()
                )
            }
        }
    }

    /**
     * Looks for a failed credential deletion after a successful server removal. Only when
     * transaction IDs and a notification channel are both present does it wait on the data stream
     * for those transactions, and a failure is stored in credentialRemovalError.
     */
    private suspend fun handleRemoveUserResult(removeUserResult: RemoveUserResponse) {
        // Find if credentials were a success.
        val deviceTransactionIds = removeUserResult.transactionIDs
        if (deviceTransactionIds != null && deviceTransactionIds.isNotEmpty()) {
            val channel = removeUserResult.notificationChannel
            if (channel != null) {
                // The channel identifier and the transaction count tell the check which channel to
                // read and how many results to expect.
                val transactionCheckResult = CredentialSyncDataChannel.checkUserRemovalResult(
                        dataStream,
                        SyncRequestResult(
                                channel.identifier,
                                removeUserResult.transactionIDs?.size
                        )
                )
                when (transactionCheckResult) {
                    is AuResult.Failure -> {
                        // Title and message come from the server's pinsNotDeleted error and may be
                        // null. A successful check records nothing.
                        val errorTitle =
                                removeUserResult.asyncErrors?.pinsNotDeleted?.title
                        val errorMessage =
                                removeUserResult.asyncErrors?.pinsNotDeleted?.message
                        credentialRemovalError = AlertState.ErrorRemovingAllCredential(
                                errorTitle,
                                errorMessage
                        )
                    }
                    is AuResult.Success -> {
                    }
                }
            }
        }
        logger.debug("Removed user from server successfully")
    }

    /**
     * Public entry that starts the removal dialogs.
     */
    fun removeUserActionInitiated() {
        processUserInput(AlertState.InitiateAlert)
    }

    /**
     * Removes the user's credentials from the locks, removes the user from the house on the server,
     * then syncs the owned locks and the local store.
     */
    private fun removeUser(userId: String): Boolean {
        // Returns true once the work is queued, not when removal succeeds; the outcome arrives
        // only through alertStateLiveData. It returns false when no view state is loaded.
        val currentState = getCurrentViewState() ?: return false
        // Shows progress at zero before the coroutine starts, so the UI reacts at once even while
        // this call waits on the mutex.
        alertStateLiveData.postValue(ViewModelResult.Processing.forEvent(0f, 1f, TAG_REMOVE_USER))
        // Incremented before launch so that a removal already running sees this one as queued.
        queuedRemovals.incrementAndGet()
        // withLock is inline and releases the mutex in a finally block, so each return@launch
        // inside it still frees the lock for the next queued removal.
        viewModelScope.launch(ioDispatcher) { removeUserMutex.withLock {
            queuedRemovals.decrementAndGet()
            // First fetch the latest data from the server
            logger.info("Fetching latest user data")
            // A full sync first, then a reload, so that the locks and the house used below reflect
            // the server after any earlier removal in the queue.
            DatabaseSyncService.performSync(getApplication()).await()
            // Then reload the latest state again
            val updatedState = loadUserState()
            // A failed reload ends this removal with a failure alert; otherwise the new state
            // replaces the screen's state.
            when (updatedState) {
                is ViewModelResult.Failure -> {
                    // Report failure or quit
                    alertStateLiveData.postValue(updatedState.cause.toFailureResult(
                            networkException = AccessControlException.RemoveUserNetworkError,
                            serverException = AccessControlException.RemoveUserServerError,
                            operationException = AccessControlException.RemoveUserOperationError
                    ))
                    return@launch
                }
                else -> {
                    // postValue is already safe from any thread; switching to Main also makes this
                    // coroutine wait until the switch is done before it reads the state below.
                    withContext(Dispatchers.Main) {
                        viewStateLiveData.postValue(updatedState)
                    }
                }
            }
            alertStateLiveData.postValue(
                    ViewModelResult.Processing.forEvent(
                            0.1f,
                            1f,
                            TAG_REMOVE_USER
                    )
            )
            logger.info("Fetching latest user data complete")
            // Read back from LiveData rather than from updatedState, so it is null if the posted
            // value has not landed yet, and then the removal fails with an operation error.
            val nextViewState = getCurrentViewState()
            if (nextViewState == null) {
                alertStateLiveData.postValue(ViewModelResult.Failure.forEvent(
                        "Could not load the latest user",
                        AccessControlException.RemoveUserOperationError
                ))
                return@launch
            }
            // Only locks owned by the viewer are synced later, because syncing needs owner rights
            // on the lock.
            val user = nextViewState.currentUser
            // Locks we sync with
            val ownedLocks = nextViewState.locks.filter {
                it.hasOwner(user)
            }

            // Credentials are deleted only for a person found in the local store; an ID with no
            // local record skips this step.
            val credentialUser = User.getFromDB(userId)
            if (credentialUser != null) {
                // Remove all credentials for this user from every lock
                nextViewState.locks.forEach { lock ->
                    accessSaveManager.deleteCredentialsForUser(
                            lock, credentialUser, !credentialUser.isCredentialOnlyForHouse(nextViewState.house)
                    )
                    // Stops the shared connection after each lock's deletion, so the next lock
                    // starts from a fresh connection.
                    managedLockConnection.shutdownNow()
                }
            }
            // The server removal runs even when credential deletion was skipped or partly failed.
            val deleteResult = houseRepository.removeUserFromHouse(
                    userId,
                    nextViewState.house.houseID
            )

            // A server failure ends the removal with a sorted failure alert, and no lock sync or
            // house sync happens then.
            when (deleteResult) {
                is AuResult.Failure -> {
                    val error = deleteResult.error
                    logger.warn("Error attempting to remove user from the server", error)
                    alertStateLiveData.postValue(
                            deleteResult.error.toFailureResult(
                                    networkException = AccessControlException.RemoveUserNetworkError,
                                    serverException = AccessControlException.RemoveUserServerError,
                                    operationException = AccessControlException.RemoveUserOperationError
                            )
                    )
                    return@launch
                }
                is AuResult.Success -> {
                    // handleRemoveUserResult can record ErrorRemovingAllCredential. It is shown
                    // at the end instead of showRemoveUserAlert.
                    handleRemoveUserResult(deleteResult.value)
                }
            }
            alertStateLiveData.postValue(
                    ViewModelResult.Processing.forEvent(
                            0.2f,
                            1f,
                            TAG_REMOVE_USER
                    )
            )
            // Before updating the local house data, sync with all the owned locks
            logger.debug("SYNC START")
            // Progress is split evenly over the owned locks. With 3 locks each step is 0.3, so the
            // posted values are 0.4, 0.7 and 1.0. With no owned locks the loop never runs, so the
            // division result is never used.
            val deviceCount = ownedLocks.size
            val syncStepValue = 0.9f / deviceCount
            // Starting value 0.1, to which each finished lock adds one step.
            var currentProgress = 1f - 0.9f
            ownedLocks.forEach { lock ->
                logger.debug("Sync: ${lock.id}")
                try {
                    // Background sync is turned off while this code holds the lock connection, and
                    // the finally block turns it back on even if opening or syncing throws.
                    BackgroundSyncTask.setEnabled(false)
                    // A failed connection is only logged, and the loop moves on to the next lock.
                    val connection = managedLockConnection.open(lock)
                    when (connection) {
                        is AuResult.Failure -> {
                            logger.debug("not connected, because of ${connection.error}")
                        }
                        is AuResult.Success -> {
                            logger.debug("connected")
                            val syncResult = lock.syncLockNow()
                            if (syncResult) {
                                logger.debug("synced")
                            } else {
                                logger.debug("not synced")
                            }
                            if (!syncResult) {
                                logger.error("Failed to sync lock")
                            }
                        }
                    }
                } finally {
                    // Cleanup and the progress step happen for every lock, whether or not it
                    // connected or synced.
                    BackgroundSyncTask.setEnabled(true)
                    managedLockConnection.close()
                    currentProgress += syncStepValue
                    alertStateLiveData.postValue(ViewModelResult.Processing.forEvent(
                            currentProgress,
                            1f,
                            TAG_REMOVE_USER
                    ))
                }
            }
            // Closes again after the loop in case the loop did not run.
            managedLockConnection.close()
            logger.debug("Updating local store...")
            // Refreshes the house in the local store only after the locks are synced, so that
            // stored data matches the lock state.
            DatabaseSyncService.performHouseSync(
                    getApplication(),
                    nextViewState.house.houseID
            ).await()
            logger.debug("Updating local store...Complete")
            alertStateLiveData.postValue(
                    ViewModelResult.Processing.forEvent(
                            1.0f,
                            1f,
                            TAG_REMOVE_USER
                    )
            )
            logger.debug("SYNC END")
            // In case a credential error was recorded, show it instead of this. A removal still
            // queued (another invitation ID of the same person) shows it when it ends.
            val credentialError = credentialRemovalError
            // Only the last removal in a queue posts an end alert. A stored credential error then
            // takes precedence over the normal Z-Wave, HomeKit or finish chain.
            if (queuedRemovals.get() > 0) {
                logger.debug("Another removal follows")
            } else if (credentialError != null) {
                credentialRemovalError = null
                alertStateLiveData.postValue(ViewModelResult.Success.forEvent(credentialError))
            } else {
                showRemoveUserAlert(nextViewState.house, userId)
            }
        } }
        return true
    }

    /**
     * True when the person being edited is registered and owns a HomeKit-enabled lock among the
     * state's locks. The person is read fresh from the local store for the check.
     */
    fun hasHomeKitAccess(): Boolean {
        val state =
                getCurrentViewState() ?: return false // If we have no live state here, we cannot do anything
        // Invited people always give false.
        return when (val user = state.wrappedUser) {
            is AccessControlViewState.UserWrapper.RegisteredUserWrapper -> {
                val wrappedUser = User.getFromDB(user.user.userID)
                state.locks.any {
                    it.isHomekitEnabled && it.hasOwner(wrappedUser)
                }
            }
            is AccessControlViewState.UserWrapper.InvitedUserWrapper -> {
                // Invited user cannot have access to HomeKit
                false
            }
        }
    }

    /**
     * Suspends on the network lookup. It returns false early for a missing state, an invited
     * person or a house with no doorbells, so the lookup runs only when a match is possible.
     */
    suspend fun hasVideoSubscription(): Boolean {
        val currentState =
                getCurrentViewState() ?: return false // If we have no live state here, we cannot do anything
        if (currentState.wrappedUser is AccessControlViewState.UserWrapper.InvitedUserWrapper) {
            // Invited users cannot have subscriptions, thus returning false
            return false
        }
        if (currentState.doorbells.isEmpty()) {
            return false
        }
        // Fetches all subscriptions visible to the app, then matches them by user and device
        // below.
        val subscriptions = DoorbellEventDetailRemoteDataSource.instance.getSubscriptions()
        val visitorPassDoorId = ArrayList<String>()
        for (i in currentState.doorbells.indices) {
            val subscription = currentState.doorbells[i]
            visitorPassDoorId.add(subscription.id)
        }

        // This cast cannot fail, because invited people returned above.
        val user = currentState.wrappedUser as AccessControlViewState.UserWrapper.RegisteredUserWrapper

        // A match needs an active subscription owned by this person for one of the house's
        // doorbells; for example, an active one on a doorbell outside this house does not count.
        for (subscription in subscriptions) {
            if (subscription.isActive && user.user.userID == subscription.userID) {
                if (visitorPassDoorId.contains(subscription.deviceID)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Checks every lock in the state, not only the removed person's locks; any Z-Wave-enabled lock
     * gives true.
     */
    fun hasZwaveEnabledLocks(): Boolean {
        // 1. If we have no live state here, we cannot do anything
        val state = getCurrentViewState() ?: return false
        // 2. See if the lock is zwave enabled
        return state.locks.any { it.zwaveEnabled }
    }

    /**
     * Collects the names of the house's HomeKit-enabled locks in house order and joins them with
     * StringUtil for the alert text.
     */
    private fun getHomeKitEnabledLockNames(house: House): String {
        val homeKitEnabledLocks = arrayListOf<String>()
        val houseLocks = house.houseLocks()
        for (item in houseLocks) {
            if (item.isHomekitEnabled) {
                homeKitEnabledLocks.add(item.name)
            }
        }
        // An empty list still goes through StringUtil, so the alert gets whatever it returns for
        // no names.
        return StringUtil().getStringFromNameList(homeKitEnabledLocks)
    }

    /**
     * Same as the HomeKit list, but for locks with Z-Wave turned on.
     */
    private fun getZwaveEnabledLockNames(house: House): String {
        val zwaveEnabledLocks = arrayListOf<String>()
        val houseLocks = house.houseLocks()
        for (item in houseLocks) {
            if (item.zwaveEnabled) {
                zwaveEnabledLocks.add(item.name)
            }
        }
        return StringUtil().getStringFromNameList(zwaveEnabledLocks)
    }

    /**
     * If the screen goes away during a removal's lock sync, background sync is re-enabled and the
     * shared connection closed here.
     */
    override fun onCleared() {
        BackgroundSyncTask.setEnabled(true)
        managedLockConnection.close()
    }

    /**
     * Starts a reload on the IO dispatcher. It returns false without doing anything while a load
     * is already running, and true when one is started.
     */
    @SuppressLint("CheckResult")
    fun loadAccessControlViewState(
            invited: Boolean
    ): Boolean {
        // Guards against two loads at once; a reload started by removeUser posts a result but
        // never a Processing state, so it does not trip this guard.
        if (viewStateLiveData.value is ViewModelResult.Processing) {
            return false
        }
        getCurrentViewState()
        // Set synchronously with value, as LiveData requires on the main thread, so a second call
        // right after sees Processing.
        viewStateLiveData.value =
                ViewModelResult.Processing.forInitialization(viewStateLiveData.value)
        // Success replaces the state, a failure is sorted by its cause, and any other result type
        // is only logged.
        viewModelScope.launch(ioDispatcher) {
            val subsequentViewState = loadUserState()
            if (subsequentViewState is ViewModelResult.Success) {
                viewStateLiveData.postValue(subsequentViewState)
            } else if (subsequentViewState is ViewModelResult.Failure) {
                viewStateLiveData.postValue(subsequentViewState.cause.toFailureResult(
                        networkException = AccessControlException.LoadAccessControlNetworkError,
                        serverException = AccessControlException.LoadAccessControlServerError,
                        operationException = AccessControlException.LoadAccessControlOperationError
                ))
            } else {
                logger.warn("warn this type: ${subsequentViewState.tag}")
            }
        }
        return true
    }

    /**
     * Moves past a credential error alert to the end of the removal flow.
     */
    fun continueRemovingUser() {
        processUserInput(AlertState.ErrorRemovingAllCredential(null, null))
    }

    /**
     * Single entry for dialog answers. It posts a zero progress event first, then sends the alert
     * to its handler; kinds with no handler, such as DismissAlert, just dismiss.
     */
    fun processUserInput(viewState: AlertState) {
        alertStateLiveData.postValue(
                ViewModelResult.Processing.forEvent(0)
        )
        when (viewState) {
            is AlertState.RemoveYourSelfAlert -> {
                handleRemoveUserAction(viewState.userActionOnAlert)
            }
            is AlertState.RemoveGuestAlert -> {
                handleRemoveUserAction(viewState.userActionOnAlert)
            }
            is AlertState.InitiateAlert -> {
                checkVideoSubscription()
            }
            is AlertState.VideoSubscriptionAlert -> {
                handleVideoSubscriptionAction(viewState)
            }
            is AlertState.UserHasZwaveAlert -> {
                handleZwaveAlert(viewState)
            }
            is AlertState.UserHasHomeKitAlert -> {
                handleHomeKitAlert(viewState)
            }
            is AlertState.UserHasZwaveAndHomeKitAlert -> {
                handleZwaveAndHomeKitAlert(viewState)
            }
            is AlertState.RemoveUserErrorAlert -> {
                handleRemoveUserAction(viewState.userActionOnAlert)
            }
            is AlertState.LoadAccessDataErrorAlert -> {
                handleLoadErrorAction(viewState.userActionOnAlert)
            }
            is AlertState.ErrorRemovingAllCredential -> {
                // Whatever the alert carries, a credential error ends with FinishRemovingUserSelf.
                alertStateLiveData.postValue(
                        ViewModelResult.Success.forEvent(AlertState.FinishRemovingUserSelf)
                )
            }
            else -> {
                dismissAlert()
            }
        }
    }

    /**
     * Chooses the end alert in a fixed order: Z-Wave and HomeKit together, then Z-Wave alone, then
     * HomeKit alone, then finishing for self or for another person. For example, a house with a
     * Z-Wave lock and a person with no HomeKit lock gets UserHasZwaveAlert, whose answer then
     * leads to FinishRemovingUser.
     */
    private fun showRemoveUserAlert(
            house: House,
            deleteUserId: String
    ) {
        // Both checks read the current view state, so with none loaded they are false and the flow
        // falls through to the finish alerts.
        if (hasZwaveEnabledLocks() && hasHomeKitAccess()) {
            val zwaveEnabledLocks = getZwaveEnabledLockNames(house)
            val homeKitEnabledLocks = getHomeKitEnabledLockNames(house)

            alertStateLiveData.postValue(
                    ViewModelResult.Success.forEvent(
                            AlertState.UserHasZwaveAndHomeKitAlert(
                                    zwaveEnabledLocks,
                                    homeKitEnabledLocks,
                                    null
                            )
                    )
            )
        } else if (hasZwaveEnabledLocks()) {
            val zwaveEnabledLocks = getZwaveEnabledLockNames(house)
            alertStateLiveData.postValue(
                    ViewModelResult.Success.forEvent(
                            AlertState.UserHasZwaveAlert(
                                    zwaveEnabledLocks,
                                    null
                            )
                    )
            )
        } else if (hasHomeKitAccess()) {
            val homeKitEnabledLocks = getHomeKitEnabledLockNames(house)
            alertStateLiveData.postValue(
                    ViewModelResult.Success.forEvent(
                            AlertState.UserHasHomeKitAlert(
                                    homeKitEnabledLocks,
                                    null
                            )
                    )
            )
        } else if (deleteUserId == User.currentUser().userID) {
            // Removing oneself uses its own finish event, so the UI can react to the viewer no
            // longer being in the house.
            alertStateLiveData.postValue(
                    ViewModelResult.Success.forEvent(
                            AlertState.FinishRemovingUserSelf
                    )
            )
        } else {
            alertStateLiveData.postValue(
                    ViewModelResult.Success.forEvent(
                            AlertState.FinishRemovingUser
                    )
            )
        }
    }

    /**
     * Sorts an error into one of three given exceptions for a failure event, keeping the error's
     * message.
     */
    private fun Throwable?.toFailureResult(
            networkException: AccessControlException,
            serverException: AccessControlException,
            operationException: AccessControlException
    ): ViewModelResult.Failure {
        val failure = this
        // Examples: an UnknownHostException gives networkException; an HTTP 503 gives
        // serverException; an HTTP 404 gives operationException; a null error gives
        // operationException with a null message.
        return when (failure) {
            is UnknownHostException -> {
                ViewModelResult.Failure.forEvent(
                        errorMessage = failure.message,
                        cause = networkException
                )
            }
            is HttpException -> {
                // Only the 500 to 599 range counts as a server error; every other HTTP code counts
                // as an operation error.
                if (failure.code() in 500..599) {
                    ViewModelResult.Failure.forEvent(
                            errorMessage = failure.message,
                            cause = serverException
                    )
                } else {
                    ViewModelResult.Failure.forEvent(
                            errorMessage = failure.message,
                            cause = operationException
                    )
                }
            }
            else -> {
                ViewModelResult.Failure.forEvent(
                        errorMessage = failure?.message,
                        cause = operationException
                )
            }
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(AccessControlViewModel::class.java.simpleName)
        /**
         * Tags every removal progress event so that the UI can tell removal progress from other
         * processing states.
         */
        const val TAG_REMOVE_USER = "tag-remove-user"
        const val ZERO = 0
    }
}
