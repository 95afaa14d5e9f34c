/*
 * Shows EcosystemProgressDock with the firmware update checking text and
 * OTALoadingCircularProgress as its indicator, so the dock pairs that label with the circular
 * progress composable.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import com.bradalia.luna.R
import com.bradalia.luna.ui.setupv2.view.EcosystemProgressDock

internal object OTALoadingProgressDock : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    EcosystemProgressDock(
      textRes = R.string.activity_firmware_update_checking,
      progressIndicator = OTALoadingCircularProgress,
    )
  }
}
