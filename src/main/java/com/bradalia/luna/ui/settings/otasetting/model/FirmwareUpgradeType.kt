/*
 * Represents a firmware check result as a closed set of Parcelable cases: no upgrade, or a
 * recommended or forced upgrade, each carrying its list of update infos.
 */
package com.bradalia.luna.ui.settings.otasetting.model

import android.os.Parcelable
import com.bradalia.luna.model.firmwareupdate.FirmwareUpdateInfo
import kotlinx.parcelize.Parcelize

sealed class FirmwareUpgradeType : Parcelable {
    @Parcelize
    object NoUpgrade : FirmwareUpgradeType()

    @Parcelize
    data class RecommendUpgrade(val updateInfoList: List<FirmwareUpdateInfo>) : FirmwareUpgradeType()

    @Parcelize
    data class ForceUpgrade(val updateInfoList: List<FirmwareUpdateInfo>) : FirmwareUpgradeType()
}
