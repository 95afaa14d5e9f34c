/*
 * A settings row on the access control screen. It holds its row type, its current value, the
 * device id, whether it is paired with a lock and whether it supports multiple credentials. Unless
 * told otherwise it is clickable, visible and enabled.
 */
package com.bradalia.luna.ui.settings.accessManagement.model

import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AccessControlViewState.UserWrapper

class AccessControlSettingsItem(
    modelType: AccessControlModelType,
    currentStatus: AccessControlSettingItemValues,
    private val isClickable: Boolean = true,
    private val isVisible: Boolean = true,
    private val isEnabled: Boolean = true,
    private val userWrapper: UserWrapper,
    val deviceId: String,
    isPairedWithLock: Boolean,
    val supportMultiCredential: Boolean = false
) : AccessControlBaseItem {
    /**
     * The constructor arguments modelType, currentStatus and isPairedWithLock are exposed under
     * the names type, value and hasLock.
     */
    override val type = modelType
    val value = currentStatus
    val hasLock = isPairedWithLock

    /**
     * The values cover on/off, registration, owner or guest role, schedule kind, single-credential
     * modes and credential add or delete states. Each row holds exactly one of them in value.
     */
    enum class AccessControlSettingItemValues {
        STATE_ON, STATE_OFF, STATE_REGISTERED, STATE_NOT_REGISTERED, STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE,
        STATE_OWNER,
        STATE_GUEST, STATE_NONE, STATE_PIN_CODE_ONLY, STATE_RFID_ONLY, STATE_TEMPORARY, STATE_ALWAYS, STATE_ALWAYS_NO_ENTITY_CREDENTIAL,
        STATE_ALWAYS_HAD_RFID_WARNING, STATE_ALWAYS_HAD_FINGERPRINT_WARNING, STATE_ALWAYS_HAD_ENTRY_CODE_WARNING,
        STATE_RECURRING,
        STATE_KEYPAD_ONLY, STATE_FINGERPRINT_ONLY, STATE_CONTACTLESSKEY_ONLY,
        STATE_DELETING_FOR_CODE, STATE_DELETING_FOR_FP_RF, STATE_ADDING_FOR_CODE, STATE_EDIT_CREDENTIAL_ONLY_USER_NAME
    }

    override fun getUserWrapper(): UserWrapper = userWrapper
    override fun isClickable(): Boolean = isClickable
    override fun isVisible(): Boolean = isVisible
    override fun isEnabled(): Boolean = isEnabled
}
