/*
 * Turns a firmware version response parsed by Gson into a FirmwareUpgradeType. Update entries are
 * first sorted by where their chip key sits in the iteration order of the caller's request map.
 * The upgrade string then picks the variant. An empty entry list or "ok" gives NoUpgrade.
 */
package com.bradalia.luna.model.firmwareupdate

import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType
import com.google.gson.annotations.SerializedName

data class FirmwareUpdateVersionResponse(
    @SerializedName("upgradeType")
    val upgradeType: String?,
    @SerializedName("updateInfo")
    val updateInfo: List<FirmwareUpdateInfo>,
) {
    fun toFirmwareUpgradeType(requestMap: Map<String, String>): FirmwareUpgradeType =
        if (updateInfo.isNotEmpty()) {
            val requestList = requestMap.toList()

            // Order the update entries by the position of their chip in the request
            val updateInfo = updateInfo.sortedWith { a, b ->
                val aIndex = requestList.indexOfFirst { it.first == a.chip }
                val bIndex = requestList.indexOfFirst { it.first == b.chip }
                // A chip missing from the request gets index -1 and sorts ahead of every requested
                // chip; e.g. request keys [a, b] with entries b, x, a sort as x, a, b.
                aIndex - bIndex
            }

            // A null or unknown upgradeType falls back to RecommendUpgrade.
            when (upgradeType) {
                RECOMMEND_UPGRADE -> FirmwareUpgradeType.RecommendUpgrade(updateInfoList = updateInfo)
                FORCE_UPGRADE -> FirmwareUpgradeType.ForceUpgrade(updateInfoList = updateInfo)
                NO_UPGRADE -> FirmwareUpgradeType.NoUpgrade
                else -> FirmwareUpgradeType.RecommendUpgrade(updateInfoList = updateInfo)
            }
        } else {
            FirmwareUpgradeType.NoUpgrade
        }

    companion object {
        private const val RECOMMEND_UPGRADE = "recommend"
        private const val FORCE_UPGRADE = "upgrade"
        private const val NO_UPGRADE = "ok"
    }
}
