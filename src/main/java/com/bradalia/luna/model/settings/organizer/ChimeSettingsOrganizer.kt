/*
 * Orders chime setting models for display. organize appends four section headers to the given
 * list, then sorts the whole list in place by each key's rank in settingsMap.
 */
package com.bradalia.luna.model.settings.organizer

import com.bradalia.luna.model.settings.setting.HeaderSetting
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.organizer.SettingsOrganizer

import kotlin.collections.mutableListOf

class ChimeSettingsOrganizer : SettingsOrganizer {

    /**
     * Gives each key a rank, and a lower rank sorts earlier. Header keys share the rank of the
     * section they open, so the doorbellAlerts header at 3 comes before doorbellTune at 4.
     */
    override val settingsMap: Map<String, Int> = HashMap<String, Int>().apply {
        put("chimeName", 1)
        put("volume", 2)
        put("doorbellAlerts", 3)
        put("doorbellTune", 4)
        put("doorbellLed", 5)
        put("motionAlerts", 6)
        put("motionTune", 7)
        put("motionLed", 8)
        put("utilities", 9)
        put("factoryReset", 10)
        put("information", 11)
        put("chimeDoorbell", 12)
        put("chimeSerial", 13)
    }

    override fun organize(settings: List<SettingModel>) {
        // The parameter is cast so that headers can be added and the list sorted in place. The
        // repository passes lists made with toMutableList.
        settings as MutableList<SettingModel>
        val sectionHeaders = mutableListOf(
            HeaderSetting(
                "doorbellAlerts"
            ),
            HeaderSetting(
                "motionAlerts"
            ),
            HeaderSetting(
                "utilities"
            ),
            HeaderSetting(
                "information"
            )
        )

        // Headers are added before sorting so they land among their sections. A key missing from
        // settingsMap gives null, and sortBy puts nulls first.
        settings.addAll(sectionHeaders)

        // Sorts in ascending order by each key's position in settingsMap.
        settings.sortBy { model -> settingsMap[model.key] }
    }
}
