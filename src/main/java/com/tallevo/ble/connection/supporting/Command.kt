/*
 * Defines the closed set of requests a Connection can be asked to send; the synchronizers below
 * pass instances to connection.send and check its AuResult. Requests with no input are singleton
 * objects, while requests that need input are classes that carry it as fields.
 */
package com.tallevo.ble.connection.supporting

import com.tallevo.ble.configurators.Parameter
import com.tallevo.ble.connection.TimeZoneOffsets
import com.tallevo.model.EntryCode
import com.tallevo.model.supporting.position.DoorPosition
import com.tallevo.model.supporting.position.LockPosition

sealed class Command {

    object Lock : Command()
    object Unlock : Command()
    object Unlatch : Command()
    object GetStatus : Command()
    class GetSetting(val parameter : Parameter<*>): Command()
    class SetSetting(val parameter: Parameter<*>): Command()
    class GetDoorState(val parameter: Parameter<*>): Command()
    class CalibrateMagnetometer(val lockPosition: LockPosition, val doorPosition: DoorPosition, val manual: Boolean): Command()
    object ResetMagnetometer: Command()
    object CommitMagnetometerCalibration: Command()
    class GetTelemetry(val value: String): Command()
    object NoOp: Command()
    object UnityHostFactoryReset: Command()
    /**
     * Only this subclass is a data class, so two instances with the same factoryResetParam compare
     * equal; the other classes compare by identity.
     */
    data class FactoryResetDefault(val factoryResetParam: Int): Command()
    class SetEntryCode(val entryCode: EntryCode): Command()
    class SetEntryCodeSchedule(val entryCode: EntryCode): Command()
    class CommitEntryCode(val entryCode: EntryCode): Command()
    class DeleteEntryCode(val entryCode: EntryCode): Command()
    object DeleteAllEntryCodes: Command()
    class DeleteHandshakeKey(val slot: Int): Command()
    class WriteHandshakeKey(val bytes: ByteArray, val slot: Int): Command()
    object GetNumLockEvents: Command()
    object GetLockEvent: Command()
    class SetRTC(val time: Long): Command()
    class AdjustTimeZone(val timeZoneOffsets: TimeZoneOffsets): Command()
    /**
     * password may be null, and InfrastructureConnectionSynchronizer passes it through unchanged.
     */
    class SendWifiCredentials(val ssid: String, val password: String?):Command()
}
