package com.tallevo.model

import com.tallevo.Log
import com.tallevo.ble.supporting.OfflineKey
import com.tallevo.ble.supporting.OfflineKeys
import com.tallevo.model.data.EntryCodeData
import com.tallevo.model.data.bridge.BridgeLockConnection
import com.tallevo.model.data.bridge.BridgeStatus
import com.tallevo.model.data.lock.BatteryInfo
import com.tallevo.model.data.lock.BatteryWarningPopup
import com.tallevo.model.data.lock.GeofenceLimits
import com.tallevo.model.data.lock.GeofenceLimitsEntry
import com.tallevo.model.data.lock.HostLockInfo
import com.tallevo.model.data.lock.Invitation
import com.tallevo.model.data.lock.KeypadInformation
import com.tallevo.model.data.lock.LockStatusDetails
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.model.supporting.entryCode.schedule.Rule
import com.tallevo.model.supporting.position.LockPosition
import com.tallevo.network.model.bridge.BasicLockConnectionInformation
import com.tallevo.network.model.bridge.GetBridgeResponseBody
import com.tallevo.network.model.lock.BasicKeypadInformation
import com.tallevo.network.model.lock.BasicUserInformation
import com.tallevo.network.model.lock.BatteryInfoData
import com.tallevo.network.model.lock.BatteryWarningPopupData
import com.tallevo.network.model.lock.GeofenceLimitsData
import com.tallevo.network.model.lock.GeofenceLimitsEntryData
import com.tallevo.network.model.lock.GetLockResponseBody
import com.tallevo.network.model.lock.HostLockInfoData
import com.tallevo.network.model.lock.InvitationData
import com.tallevo.network.model.lock.LockStatus
import com.tallevo.network.model.lock.OfflineKeyData
import com.tallevo.util.parseAsJodaTimeUTC
import com.google.gson.Gson
import java.net.URL

/** Extension function to transform a lock response body to a lock object */
fun GetLockResponseBody.asLock() =
    Lock().apply {
        val gson = Gson()

        // -1.0 marks a missing battery level, so callers must not read it as a real reading.
        battery = this@asLock.battery?.toDouble() ?: -1.0
        batteryWarningPopup = this@asLock.batteryWarningPopup?.toBatteryWarningPopup()
        batteryInfo = this@asLock.batteryInfoData?.toBatteryInfo()
        // A missing flag is treated as false. The same applies to the other Boolean flags below.
        calibrated = this@asLock.calibrated == true
        connectedBridge = this@asLock.connectedBridge?.toBridge()
        connectedKeypad = this@asLock.connectedKeypad?.toKeypadInformation()
        created = this@asLock.created?.let(::parseAsJodaTimeUTC)
        doorAjarTiming = this@asLock.doorAjarTiming
        // The whole firmware map is stored as one JSON string. When the response has no firmware,
        // the Lock's existing value is kept.
        firmwareVersion = this@asLock.firmware?.let(gson::toJson) ?: firmwareVersion
        firmwareVersions = this@asLock.firmware ?: emptyMap()
        geofenceLimits = this@asLock.geofenceLimits?.toGeofenceLimits()
        hostLockInfo = this@asLock.hostLockInfo?.toHostLockInfo()
        hostHardwareId = this@asLock.hostHardwareId
        homeKitSetupPayload = this@asLock.homeKitSetupPayload
        houseId = this@asLock.houseId
        houseName = this@asLock.houseName
        invitations = this@asLock.invitations?.toInvitationList() ?: emptyList()
        isGalileo = this@asLock.isGalileo == true
        isHomeKitEnabled = this@asLock.isHomeKitEnabled == true
        isZWaveEnabled = this@asLock.isZWaveEnabled == true
        id = this@asLock.lockId
        name = this@asLock.lockName
        statusDetails = this@asLock.lockStatus?.toLockStatusDetails()
        macAddress = this@asLock.macAddress
        messagingProtocol = this@asLock.messagingProtocol
        messagingUrl = this@asLock.messagingUrl
        offlineKeys = this@asLock.offlineKeys?.toOfflineKeys()
        parametersToSet = this@asLock.parametersToSet ?: emptyMap()
        entryCodes = this@asLock.pins?.asModel() ?: emptyMap()
        pubsubChannel = this@asLock.pubsubChannel
        remoteOperateSecret = this@asLock.remoteOperateSecret
        // Each map key is also written into its rule's id, so a rule carries the key it was stored
        // under.
        this.ruleHash = this@asLock.ruleHash?.map { (it.key to Rule.fromOtherSchedule(it.value
        ).apply { id = it.key }) }?.toMap(HashMap()) ?: HashMap()
        serial = this@asLock.serialNumber
        sku = this@asLock.sku
        supportsEntryCodes = this@asLock.supportsEntryCodes ?: false
        timezone = this@asLock.timezone
        // -1 marks a missing lock type.
        type = this@asLock.type ?: -1
        updated = this@asLock.updated?.let(::parseAsJodaTimeUTC)
        // Unlike invitations and entry codes, users stay null when absent rather than becoming
        // empty.
        users = this@asLock.users?.toUserList()
    }

/** Extension function to transform bridge status data to a bridge status model object */
fun com.tallevo.network.model.bridge.BridgeStatus.asModel(): BridgeStatus {
    return BridgeStatus(
        currentState = currentState,
        updatedAt = updatedAt?.let(::parseAsJodaTimeUTC),
        lastOnlineAt = lastOnlineAt?.let(::parseAsJodaTimeUTC),
        lastOfflineAt = lastOfflineAt?.let(::parseAsJodaTimeUTC)
    )
}

/** Extension function to transform battery info data to a battery info object */
fun BatteryInfoData.toBatteryInfo(): BatteryInfo {
    return BatteryInfo(
        level = level,
        warningState = warningState,
        infoUpdated = infoUpdated?.let(::parseAsJodaTimeUTC),
        lastChanged = lastChanged?.let(::parseAsJodaTimeUTC),
        latestVoltage = latestVoltage)
}

/** Extension function to transform battery pop up data to a battery pop up object */
fun BatteryWarningPopupData.toBatteryWarningPopup(): BatteryWarningPopup {
    // Matching ignores case, so "LOW" and "low" both give LOW. Null and every other value give
    // NONE.
    val state = when (state?.lowercase()) {
        "low" -> BatteryWarningPopup.State.LOW
        else -> BatteryWarningPopup.State.NONE
    }

    return BatteryWarningPopup(
        state = state,
        title = title,
        message = message
    )
}

/** Extension function to transform a bridge response body to a bridge object */
fun GetBridgeResponseBody.toBridge(): Bridge {
    // A missing lock list stays null rather than becoming empty.
    return Bridge(
            id = id,
            mfgBridgeId = manufacturerId,
            deviceModel = deviceModel,
            isOperative = operative,
            firmwareVersion = firmwareVersion,
            supportsHyperBridge = supportsHyperBridge,
            locks = locks?.map { it.toBridgeLockConnection() },
            status = status?.asModel(),
            appId = appId,
            wifiMacAddress = wifiMacAddress,
            bridgeAuthenticationToken = bridgeAuthenticationToken,
            createdAt = createdAt?.let(::parseAsJodaTimeUTC),
            updatedAt = updatedAt?.let(::parseAsJodaTimeUTC),
    )
}

/** Extension function to transform a data object to a model object */
fun BasicLockConnectionInformation.toBridgeLockConnection() =
    BridgeLockConnection(connectionId = id, lockId = lockId, lockMacAddress = lockMacAddress)

/** Extension function to transform a data object to a model object */
fun EntryCodeData.toEntryCode() = EntryCode.Factory.fromData(this)

/** Extension function to transform a data object to a model object */
fun GeofenceLimitsData.toGeofenceLimits() =
    GeofenceLimits(geofenceLimitEntry = iosLimits.toGeofenceLimitsEntry())

/** Extension function to transform a data object to a model object */
fun GeofenceLimitsEntryData.toGeofenceLimitsEntry() =
    GeofenceLimitsEntry(
        debounceInterval = debounceInterval?.toInt() ?: -1,
        gpsAccuracyMultiplier = gpsAccuracyMultiplier?.toFloat() ?: 1.0f,
        maximumGeofence = maximumGeofence?.toInt() ?: -1,
        minimumGeofence = minimumGeofence?.toInt() ?: -1,
        minimumGpsAccuracyRequired = minimumGpsAccuracyRequired?.toInt() ?: -1)

/** Extension function to transform a data object to a model object */
fun HostLockInfoData.toHostLockInfo() =
    HostLockInfo(
        productId = productId,
        productTypeId = productTypeId,
        manufacturer = manufacturer,
        serialNumber = serialNumber)

/** Extension function to transform a data object to a model object */
fun InvitationData.toInvitation() =
    Invitation(
        id = invitationId,
        identifier = identifier,
        deviceId = deviceId,
        deviceType = deviceType,
        rule = rule,
        type = type,
        dateCreated = dateCreated,
        callingUserId = callingUserId,
        name = name,
        createdAt = createdAt?.let(::parseAsJodaTimeUTC),
        updatedAt = updatedAt?.let(::parseAsJodaTimeUTC))

/** Extension function to transform a data object to a model object */
fun List<InvitationData>.toInvitationList() = this.map { it.toInvitation() }

/** Extension function to transform a data object to a model object */
fun BasicKeypadInformation.toKeypadInformation() =
    KeypadInformation(
        id = id,
        serialNumber = serialNumber,
        lockId = lockId,
        firmwareVersion = firmwareVersion,
        interpretedBatteryLevel = interpretedBatteryLevel,
        rawBatteryLevel = rawBatteryLevel)

/** Extension function to transform lock status data to a lock status details object */
fun LockStatus.toLockStatusDetails() =
    LockStatusDetails().apply {
        // Enum valueOf needs an exact, case-sensitive constant name, so any other status string
        // throws IllegalArgumentException and fails the whole lock conversion.
        status = this@toLockStatusDetails.status.let(LockPosition::valueOf)
        dateTime = this@toLockStatusDetails.dateTime
        // The raw dateTime string is kept alongside its parsed UTC form.
        statusDateTime = this@toLockStatusDetails.dateTime?.let(::parseAsJodaTimeUTC)
        isLockStatusChanged = this@toLockStatusDetails.isLockStatusChanged == true
        isValid = this@toLockStatusDetails.valid == true
        doorState = this@toLockStatusDetails.doorState
    }

/** Extension function to transform a data object to a model object */
fun OfflineKeyData.toOfflineKey() =
    OfflineKey(
        UserID = userId ?: throw IllegalArgumentException("The offline key data has no user id"),
        slot =
            slot
                ?: throw IllegalArgumentException(
                    "The offline key data has no slot (User=${userId})"),
        key = key,
        created = created?.let(::parseAsJodaTimeUTC),
        loaded = loaded?.let(::parseAsJodaTimeUTC))

/** Extension function to transform a data object to a model object */
fun Map<String, List<OfflineKeyData>>.toOfflineKeys(): OfflineKeys {
    // Missing buckets become empty lists, and keys other than these four are ignored. One entry
    // without a user id or slot throws and aborts the whole set, and with it asLock.
    val created = (this["created"] ?: emptyList()).map { it.toOfflineKey() }
    val loaded = (this["loaded"] ?: emptyList()).map { it.toOfflineKey() }
    val deleted = (this["deleted"] ?: emptyList()).map { it.toOfflineKey() }
    val createdHk = (this["createdhk"] ?: emptyList()).map { it.toOfflineKey() }

    return OfflineKeys(
        created = created, loaded = loaded, deleted = deleted, createdhk = createdHk)
}

/** Extension function to transform a data object to a model object */
fun BasicUserInformation.toUser(userId: String) =
    User().also { user ->
        user.id = userId
        user.firstName = firstName
        user.lastName = lastName
        // Only the "original" image is used. The URL constructor throws MalformedURLException on a
        // malformed string, failing the whole user list.
        user.userPicture = imageInfo?.get("original")?.url?.let(::URL)
        // valueOf throws IllegalArgumentException for any user type not named exactly as a
        // constant.
        user.userType = userType?.let(User.UserType::valueOf)

        identifiers?.forEach { s ->
            val tokens = s.split(":")
            if (tokens.size != 2) {
                Log.w(
                    "ModelConversions",
                    "The identifier, denoted be string '$s', has too many or too few tokens.  Skipping.")
                return@forEach
            }

            when (tokens[0]) {
                "phone" -> user.phone = tokens[1]
                "email" -> user.email = tokens[1]
            }
        }

        // Missing rules become an empty list, so ruleIDs is never null here.
        user.ruleIDs = rules ?: emptyList()
    }

/** Extension function to transform a data object to a model object */
fun Map<String, BasicUserInformation>.toUserList() =
    this.map { (id, user) -> user.toUser(id) }

/** Extension function to transform entry code data grouped by state to entry code model objects */
fun Map<EntryCodeState, List<EntryCodeData>>.asModel(): Map<EntryCodeState, List<EntryCode>> {
    // The state keys are kept as given. Only each list's items are converted, in their original
    // order.
    return mapValues {
        it.value.map { entryCodeData -> entryCodeData.toEntryCode() }
    }
}
