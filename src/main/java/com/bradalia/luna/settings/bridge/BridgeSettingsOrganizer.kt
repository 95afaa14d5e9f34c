/*
 * Sorts a list of bridge settings in place by a fixed ranking, where the getter maps each
 * KEYS_IN_ORDER key to its position.
 */
package com.bradalia.luna.settings.bridge

import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.organizer.SettingsOrganizer
import java.util.TreeMap

class BridgeSettingsOrganizer : SettingsOrganizer {
    override val settingsMap: Map<String, Int>
        get() {
            val result = TreeMap<String, Int>()
            var index = 0
            // Positions follow array order, so the connection-state key gets 0 and the
            // serial-number key gets 8.
            KEYS_IN_ORDER.forEach { result[it] = index++ }
            return result.toMap()
        }

    override fun organize(settings: List<SettingModel>) {
        // The getter builds a new map on every access, so it is read once here.
        val settingsMap = settingsMap
        (settings as MutableList<SettingModel>).sortWith { a, b -> a.compareByKeyOrder(settingsMap, b) }
    }

    /**
     * compareValues puts a null index, meaning a key absent from the ranking, before every ranked
     * key.
     */
    private fun SettingModel.compareByKeyOrder(settingsMap: Map<String, Int>, other: SettingModel) =
        compareValues(settingsMap[key], settingsMap[other.key])

    companion object {
        val KEYS_IN_ORDER = arrayOf(
            KEY_LOCK_CONNECTION_STATE,
            KEY_EMPTY_SECTIONED_HEADER,
            KEY_OFFLINE_NOTIFICATIONS,
            KEY_TROUBLESHOOTING,
            KEY_DISCONNECT_LOCK,
            KEY_DEVICE_INFORMATION_HEADER,
            KEY_SIGNAL_STRENGTH,
            KEY_FIRMWARE_VERSION,
            KEY_SERIAL_NUMBER
        )
    }
}
