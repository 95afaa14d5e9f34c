package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName
import com.tallevo.model.data.EntryCodeData
import com.tallevo.model.data.RuleScheduleData
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.network.model.KeyConstants
import com.tallevo.network.model.bridge.GetBridgeResponseBody

/**
 * The body of GET and PUT locks/{lockID}. Every field may be absent; asLock fills the Lock from it.
 */
data class GetLockResponseBody(
    @SerializedName(KeyConstants.KEY_BATTERY) val battery: Double?,
    @SerializedName(KeyConstants.KEY_BATTERY_WARNING_POPUP) val batteryWarningPopup: BatteryWarningPopupData?,
    @SerializedName(KeyConstants.KEY_BATTERY_INFO) val batteryInfoData: BatteryInfoData?,
    @SerializedName(KeyConstants.KEY_CALIBRATED) val calibrated: Boolean?,
    @SerializedName(KeyConstants.KEY_BRIDGE) val connectedBridge: GetBridgeResponseBody?,
    @SerializedName(KeyConstants.KEY_KEYPAD) val connectedKeypad: BasicKeypadInformation?,
    @SerializedName(KeyConstants.KEY_CREATED_CAPITALIZED) val created: String?,
    @SerializedName(KeyConstants.KEY_DOOR_STATE_OPEN_TIMEOUT) val doorAjarTiming: Int?,
    @SerializedName(KeyConstants.KEY_CURRENT_FIRMWARE_VERSION) val firmware: Map<String, String>?,
    @SerializedName(KeyConstants.KEY_GEOFENCE_LIMITS) val geofenceLimits: GeofenceLimitsData?,
    @SerializedName(KeyConstants.KEY_HOST_LOCK_INFO) val hostLockInfo: HostLockInfoData?,
    @SerializedName(KeyConstants.KEY_HOST_HARDWARE_ID) val hostHardwareId: String?,
    @SerializedName(KeyConstants.KEY_HOME_KIT_SETUP_PAYLOAD) val homeKitSetupPayload: String?,
    @SerializedName(KeyConstants.KEY_HOUSE_ID) val houseId: String?,
    @SerializedName(KeyConstants.KEY_HOUSE_NAME) val houseName: String?,
    @SerializedName(KeyConstants.KEY_INVITATIONS) val invitations: List<InvitationData>?,
    @SerializedName(KeyConstants.KEY_IS_GALILEO) val isGalileo: Boolean?,
    @SerializedName(KeyConstants.KEY_HOMEKIT_ENABLED) val isHomeKitEnabled: Boolean?,
    @SerializedName(KeyConstants.KEY_ZWAVE_ENABLED) val isZWaveEnabled: Boolean?,
    @SerializedName(KeyConstants.KEY_LOCK_ID_CAPITALIZED) val lockId: String?,
    @SerializedName(KeyConstants.KEY_LOCK_NAME) val lockName: String?,
    @SerializedName(KeyConstants.KEY_LOCK_STATUS) val lockStatus: LockStatus?,
    @SerializedName(KeyConstants.KEY_MAC_ADDRESS) val macAddress: String?,
    @SerializedName(KeyConstants.KEY_MESSAGING_PROTOCOL) val messagingProtocol: String?,
    @SerializedName(KeyConstants.KEY_MESSAGING_URL) val messagingUrl: String?,
    @SerializedName(KeyConstants.KEY_OFFLINE_KEYS) val offlineKeys: Map<String, List<OfflineKeyData>>?,
    @SerializedName(KeyConstants.KEY_PARAMETERS_TO_SET) val parametersToSet: Map<String, Long>?,
    @SerializedName(KeyConstants.KEY_PINS) val pins: Map<EntryCodeState, List<EntryCodeData>>?,
    @SerializedName(KeyConstants.KEY_PUBSUB_CHANNEL) val pubsubChannel: String?,
    @SerializedName(KeyConstants.KEY_REMOTE_OPERATE_SECRET) val remoteOperateSecret: String?,
    @SerializedName(KeyConstants.KEY_RULE_HASH) val ruleHash: Map<String, RuleScheduleData.OtherSchedules>?,
    @SerializedName(KeyConstants.KEY_SERIAL_NUMBER_CAPITALIZED) val serialNumber: String?,
    @SerializedName(KeyConstants.KEY_SKU_NUMBER) val sku: String?,
    @SerializedName(KeyConstants.KEY_SUPPORTS_ENTRY_CODES) val supportsEntryCodes: Boolean?,
    @SerializedName(KeyConstants.KEY_TIMEZONE) val timezone: String?,
    @SerializedName(KeyConstants.KEY_TYPE) val type: Int?,
    @SerializedName(KeyConstants.KEY_UPDATED_CAPITALIZED) val updated: String?,
    @SerializedName(KeyConstants.KEY_USERS) val users: Map<String, BasicUserInformation>?
)
