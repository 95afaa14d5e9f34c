package com.bradalia.luna.utils.busEvents

import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType

/**
 * Event that carries the firmware upgrade type to trigger ota update states
 */
data class FirmwareUpgradeEvent(val upgradeType: FirmwareUpgradeType)
