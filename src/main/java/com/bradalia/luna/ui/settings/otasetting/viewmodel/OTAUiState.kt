/*
 * Immutable screen state whose defaults mean an unknown step, zero progress and a hidden step
 * counter.
 */
package com.bradalia.luna.ui.settings.otasetting.viewmodel

import com.bradalia.luna.ui.settings.otasetting.model.OTAStep

data class OTAUiState(
    val otaStep: OTAStep = OTAStep.OTA_UNKNOWN,
    val currentUpdateIndex: Int = 0,
    val totalUpdates: Int = 0,
    val progress: Float = 0f,
    val showProgressStep: Boolean = false,
)
