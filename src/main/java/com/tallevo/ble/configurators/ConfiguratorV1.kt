/*
 * Reads and writes lock settings by choosing a route from the parameter's type. Door ajar alert
 * time is read from the cached `Lock` model and written through the remote repository. Door sense
 * is read through `GetDoorState` and can be written only as a magnetometer reset. Every other
 * setting goes through `GetSetting` and `SetSetting` over the connection. A success result wraps
 * the same `Parameter` instance, changed in place.
 */
package com.tallevo.ble.configurators

import com.tallevo.August
import com.tallevo.ble.connection.LockConnection
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.model.Lock
import com.tallevo.network.AuResult
import com.google.gson.JsonObject

internal class ConfiguratorV1(val lock: Lock, val connection: LockConnection) : Configurator {
    companion object Factory {
        fun create(lock: Lock, connection: LockConnection): ConfiguratorV1 = ConfiguratorV1(lock, connection)
    }

    override suspend fun read(setting: Parameter<*>): AuResult<Parameter<*>> {
        // Read from the lock model with no connection traffic; a null timing means the lock lacks
        // the feature.
        return if (setting is Parameter.DoorAjarAlertTime) {
            val doorAjarTiming = lock.doorAjarTiming ?: return AuResult.Failure(
                Error("Unable to retrieve door ajar alert setting because lock does not support door ajar alerts")
            )
            setting.value = doorAjarTiming.toInt()
            AuResult.Success(setting)
        } else if (setting is Parameter.DoorSense) {
            val doorStateResponse = connection.send(Command.GetDoorState(setting))
            if (doorStateResponse is AuResult.Success) {
                val jsonObject = doorStateResponse.value
                if (jsonObject is JsonObject) {
                    // A payload value of "Init" gives false, and any other string, such as
                    // "Closed", gives true.
                    setting.value = !(jsonObject["payload"].asJsonObject["value"].asString == "Init")
                    AuResult.Success(setting)
                } else {
                    AuResult.Failure(Error("Unable to read door sense setting"))
                }
            } else {
                (doorStateResponse as? AuResult.Failure)
                    ?: AuResult.Failure(Error("Unable to read door sense setting"))
            }
        } else {
            val settingResponse = connection.send(Command.GetSetting(setting))

            // Assign the read value to the setting
            if (settingResponse is AuResult.Success) {
                // The raw `JsonElement` is assigned, and the subclass setter converts it; for
                // example, `OptionalIntParameter` turns a JSON 5 into 5.
                setting.value = (settingResponse.value as JsonObject)["payload"].asJsonObject["value"]
                AuResult.Success(setting)
            } else {
                // The connection's own failure detail is dropped here, and only the setting name
                // is reported.
                AuResult.Failure(Error("Unable to read ${setting.name}"))
            }
        }
    }

    override suspend fun write(setting: Parameter<*>): AuResult<Parameter<*>> {
        return if (setting is Parameter.DoorSense) {
            // Only disabling is sent to the lock, as a magnetometer reset; true is rejected below.
            if (setting.value == false) {
                connection.send(Command.ResetMagnetometer).run {
                    when (this) {
                        is AuResult.Success -> AuResult.Success(setting)
                        is AuResult.Failure -> this
                        else -> AuResult.Failure(Error("Unable to write door sense setting"))
                    }
                }
            } else {
                AuResult.Failure(Error("Door sense can only be enabled in calibration"))
            }
        } else if (setting is Parameter.DoorAjarAlertTime) {
            // A null id skips the request and falls through to the failure below, as does any
            // non-success update.
            lock.id?.let {
                val requestJson = JsonObject().apply {
                    // The JSON key is the parameter's name.
                    addProperty(setting.name, setting.value as Int)
                }
                // Needs `August.init` to have run, or `getRemoteRepo` throws.
                if (August.getRemoteRepo().updateLock(it, requestJson) is AuResult.Success) {
                    return AuResult.Success(setting)
                }
            }
            AuResult.Failure(Error("Unable to update door ajar alert timing"))
        } else {
            val response =
                connection.send(Command.SetSetting(setting))
            if (response is AuResult.Success) {
                AuResult.Success(setting)
            } else {
                AuResult.Failure(Error("Unable to write ${setting.name}"))
            }
        }
    }
}
