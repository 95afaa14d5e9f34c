/*
 * Holds one lock's settings, battery, firmware and keypad state as mutable fields that start at
 * neutral defaults, and answers sensor questions from its concrete subclass. The Factory builds a
 * plain Lock from a JSON object, copying only a handful of keys and turning the status text into a
 * LockPosition. Every field it doesn't touch keeps its default.
 */
package com.tallevo.model

import com.tallevo.ble.supporting.OfflineKeys
import com.tallevo.model.data.lock.BatteryInfo
import com.tallevo.model.data.lock.BatteryWarningPopup
import com.tallevo.model.data.lock.GeofenceLimits
import com.tallevo.model.data.lock.HostLockInfo
import com.tallevo.model.data.lock.Invitation
import com.tallevo.model.data.lock.KeypadInformation
import com.tallevo.model.data.lock.LockStatusDetails
import com.tallevo.model.devices.locks.Helios
import com.tallevo.model.devices.locks.Titan
import com.tallevo.model.devices.locks.Unity
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.model.supporting.entryCode.schedule.Rule
import com.tallevo.model.supporting.position.LockPosition
import com.google.gson.JsonObject
import org.joda.time.DateTime
import java.io.Serializable

/**
 * The lock class holds all the information that is available from the API about your locks, it
 * includes things like settings, battery information, firmware information and keypads.
 */
open class Lock : Device(), Serializable {

    /**
     * Stays -1 unless set elsewhere; fromJson never assigns it, nor battery.
     */
    var type: Int = -1
    var created: DateTime? = null
    var battery: Double = -1.0
    var calibrated: Boolean = false
    var macAddress: String? = null
    var pubsubChannel: String? = null
    var supportsEntryCodes: Boolean = false
    var isHomeKitEnabled: Boolean = false
    var updated: DateTime? = null
    var houseId: String? = null
    var serial: String? = null
    var timezone: String? = null
    var houseName: String? = null
    var name: String? = null
    var id: String? = null
    /**
     * Entry codes grouped by their state; empty until assigned.
     */
    var entryCodes: Map<EntryCodeState, List<EntryCode>> = emptyMap()
    var invitations: List<Invitation> = emptyList()
    var remoteOperateSecret: String? = null
    var messagingProtocol: String? = null
    var messagingUrl: String? = null
    var batteryWarningPopup: BatteryWarningPopup? = null
    var offlineKeys: OfflineKeys? = null
    var sku: String? = null
    var isGalileo: Boolean = false
    var isZWaveEnabled: Boolean = false
    var users: List<User>? = null
    var connectedBridge: Bridge? = null
    var ruleHash: MutableMap<String, Rule> = HashMap()
    var batteryInfo: BatteryInfo? = null
    var parametersToSet: Map<String, Long> = emptyMap()
    var doorAjarTiming: Int? = null
    var statusDetails: LockStatusDetails? = null
    var connectedKeypad: KeypadInformation? = null
    @Deprecated("Please use `firmwareVersions` instead as this will be removed at some time in the future",
        ReplaceWith("firmwareVersions", "java.util.HashMap<kotlin.String, kotlin.String>")
    )
    /**
     * fromJson fills only this field from "currentFirmwareVersion"; firmwareVersions stays empty.
     */
    var firmwareVersion: String? = null
    var firmwareVersions: Map<String, String> = emptyMap()
    var geofenceLimits: GeofenceLimits? = null
    var hostLockInfo: HostLockInfo? = null
    var hostHardwareId: String? = null
    var homeKitSetupPayload: String? = null

    /**
     * Only Titan and its subclasses get 0.0; every other lock, including a plain Lock, gets
     * 1000.0.
     */
    fun accelerometerOffset() = if (this is Titan) 0.0 else 1000.0

    /**
     * False for Unity, Helios and their subclasses, true for everything else.
     */
    fun hasMagnetometer() = this !is Unity && this !is Helios

    fun hasAccelerometer() = true

    override fun toString(): String {
        return "Lock[$name::$id]"
    }

    companion object Factory {

        /**
         * Matching is exact and case-sensitive, so "Locked" becomes Unknown("Locked"), which keeps
         * the raw text.
         */
        internal fun lockPositionFromStatus(status: String): LockPosition {
            return when (status) {
                "locked" -> LockPosition.Locked
                "unlocked" -> LockPosition.Unlocked
                else -> LockPosition.Unknown(status)
            }
        }

        /**
         * An absent key leaves its field at the default. Gson's asString throws if a value is an
         * object or array.
         */
        internal fun fromJson(lockJson: JsonObject): Lock {
            // Always builds the base class, so the result reports accelerometerOffset 1000.0 and
            // hasMagnetometer true whatever the real model is.
            return Lock().apply {
                this.name = lockJson["LockName"]?.asString
                this.macAddress = lockJson["macAddress"]?.asString
                this.houseId = lockJson["HouseID"]?.asString
                this.houseName = lockJson["HouseName"]?.asString
                this.serial = lockJson["SerialNumber"]?.asString
                // statusDetails is created only when "LockStatus" is present. Within it, status
                // stays unset if the "status" key is absent.
                lockJson["LockStatus"]?.asJsonObject?.let {
                    this.statusDetails = LockStatusDetails().apply {
                        it["status"]?.let {
                            this.status = lockPositionFromStatus(it.asString)
                        }
                        this.dateTime = it["dateTime"]?.asString
                    }
                }
                lockJson["users"]?.let {
                    // Throws if "users" is not a JSON object.
                    this.users = User.usersFromJson(it.asJsonObject)
                }
                lockJson["currentFirmwareVersion"]?.let {
                    this.firmwareVersion = it.asString
                }
            }
        }
    }
}
